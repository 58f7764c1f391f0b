/*
 * Swing panel that edits, stores and restores the settings of an RV datasource: a plugin-timestamp
 * checkbox, a reconnect period field and a four-column session table (group id, service, network,
 * daemon). buildPanel must run first, since it creates every component the other methods read.
 * restoreState fills the widgets from a Config with one table row per child, and saveToConfig
 * writes them back, encoding network and daemon through RVIDNHelper where restoreState decodes
 * them. getPanel(String) wires listeners that fire a property change on edits, and
 * getConfigSummary describes a stored config without touching the widgets.
 */
package com.talnoro.ghviewer.plugins.rvhi;

import com.talnoro.a3.tibco.rv.RVIDNHelper;
import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.gui.IComponentFactory;
import com.talnoro.ghviewer.utils.FieldEditorPanel;
import com.talnoro.ghviewer.utils.FieldEditorTableModel;
import com.talnoro.ghviewer.utils.rv.RVDiscovererConfig;
import com.talnoro.rvdiscoverer.ServiceDesc;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.GHTextComponent;
import com.talnoro.utils.genericGUI.GeneralGUIUtils;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class RVDatasourceConfigPanel extends JPanel implements IDatasourceConfigPanel {
  
  private GHTextComponent m_reconnectPeriod;
  private JCheckBox m_pluginTimestamps;
  private FieldEditorPanel m_editorPanel;
  private JButton m_discoverBut;
  private Window m_owner;
  /**
   * Set once at class load by the static block below; it is true only when the Tibrv class can be
   * loaded, and it decides whether the discover button is shown.
   */
  private static boolean s_isRVAvailable = false;
  private IComponentFactory m_componentFactory;
  
  static {
    // Class.forName loads and initialises the class; a ClassNotFoundException leaves the flag
    // false, which only hides the discover button.
    try {
      Class.forName("com.tibco.tibrv.Tibrv");
      s_isRVAvailable = true;
    } catch(ClassNotFoundException e) {
      s_isRVAvailable = false;
    }
  }

  @Override
  public void buildPanel(Component p_ownerFrame, IComponentFactory p_componentFactory) {
    // The resolved window parents both the field editor dialog and the discovery dialog opened in
    // onDiscoverClicked.
    m_owner = GeneralGUIUtils.getWindowForParent(p_ownerFrame);
    m_componentFactory = p_componentFactory;
    // integer ('period') field
    m_reconnectPeriod = p_componentFactory.getTextComponentFactory().createIntegerTextField();
    m_reconnectPeriod.asComponent().setToolTipText(GHMessages.RVDatasourceConfigPanel_specifyWaitPeriodTooltip);
    JLabel recLbl = new JLabel(GHMessages.RVDatasourceConfigPanel_sessionReconnectPeriod);
    recLbl.setToolTipText(m_reconnectPeriod.asComponent().getToolTipText());
    
    String[] columns = new String [] { GHMessages.RVDatasourceConfigPanel_groupId, GHMessages.RVDatasourceConfigPanel_service, GHMessages.RVDatasourceConfigPanel_network, GHMessages.RVDatasourceConfigPanel_daemon };
    // One type code per column, all four the same; the array length has to match the four column
    // titles above.
    int[] columnTypes = new int[] {2, 2, 2, 2};
    m_editorPanel = new FieldEditorPanel(m_owner, columns, columnTypes, GHMessages.RVDatasourceConfigPanel_editRvSessionDetail, p_componentFactory);
    m_discoverBut = new JButton(new AbstractAction(GHMessages.RVDatasourceConfigPanel_discoverNetworkService) {
      public void actionPerformed(ActionEvent e) {
        onDiscoverClicked();
      }
    });
    // The button is always created but only added here, so onDiscoverClicked can only be reached
    // when the RV classes are present.
    if(s_isRVAvailable)
    {
    m_editorPanel.addCustomButton(m_discoverBut);
    }
    // Starts selected, matching the default of true that restoreState and getConfigSummary use
    // when the key is absent.
    m_pluginTimestamps = new JCheckBox((String) null, true);
    m_pluginTimestamps.setToolTipText(GHMessages.RVDatasourceConfigPanel_specifyUseTimestampTooltip);
    JLabel timeLbl = new JLabel(GHMessages.RVDatasourceConfigPanel_usePluginGenTimestamp);
    timeLbl.setToolTipText(m_pluginTimestamps.getToolTipText());
    
    /*
     * LAYOUT PANEL
     */
    double[][] cells = {{5, TableLayout.PREFERRED, 5, TableLayout.FILL, 5}, {5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5}};
    // Columns are 5-pixel gap, preferred-width label, gap, filling field, gap, and rows follow the
    // same pattern, so cells "1, 1"/"3, 1" hold the timestamp label and checkbox and "1, 3"/"3, 3"
    // the reconnect label and field.
    JPanel namePanel = new JPanel(new TableLayout(cells));
    namePanel.add(timeLbl, "1, 1");
    namePanel.add(m_pluginTimestamps, "3, 1");
    namePanel.add(recLbl, "1, 3");
    namePanel.add(m_reconnectPeriod.asComponent(), "3, 3");
    
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(namePanel, BorderLayout.NORTH);
    
    panel.add(m_editorPanel, BorderLayout.CENTER);
    // A 1x1 grid makes the single inner panel take the whole area of this panel.
    this.setLayout(new GridLayout(1,1));
    this.add(panel);
  }

  protected void onDiscoverClicked() {
    // isCompleted is read directly after setVisible returns, so rows are only added once the
    // dialog has been closed with a completed discovery.
    RVDiscovererConfig c = new RVDiscovererConfig(m_owner, m_componentFactory);
    c.pack();
    c.setLocationRelativeTo(m_owner);
    c.setVisible(true);

    if (c.isCompleted()) {
      InetAddress host = null;
      try {
        // If the local host cannot be resolved, the rows below are still added.
        host = InetAddress.getLocalHost();
        host.getHostAddress();
      } catch (UnknownHostException e) {
        // The host address is not used when adding rows.
      }
      {

        // Each selected service is written to the next row index past the existing rows; rowCount
        // starts at the current count and grows by one per service.
        Collection selected = c.getProgressStatusTracker().getSelectedServices();
        int svcIdx = 1; 
        String grpId;
        FieldEditorTableModel tm = m_editorPanel.getTableModel();
        int rowCount = tm.getRowCount();
        // The group id search starts at svcIdx and counts up until column 0 has no such value
        // (columnHasValue returns -1); svcIdx is not reset between services, so with Group1 and
        // Group2 already in the table the first service gets Group3.
        for (Iterator it = selected.iterator(); it.hasNext();) {
          ServiceDesc svc = (ServiceDesc)it.next();

          // find a unique group id for this service that is of the primary form 'GroupNNN'
          for(grpId = new StringBuilder("Group").append(svcIdx).toString();  //$NON-NLS-1$
          	  tm.columnHasValue(grpId, 0) != -1; 
          	  grpId = new StringBuilder("Group").append(++svcIdx).toString()) {
          }
          tm.setValueAt(grpId, rowCount, 0);
          tm.setValueAt(svc.getService(), rowCount, 1);
          // The table shows network and daemon in decoded form, the same as restoreState, and
          // saveToConfig encodes them again.
          tm.setValueAt(RVIDNHelper.decodeNetworkValue(svc.getNetwork()), rowCount, 2);
          tm.setValueAt(RVIDNHelper.decodeDaemonValue(svc.getDaemon()), rowCount, 3);
          rowCount++;
        }
      }
    }
  }

  @Override
  public void restoreState(Config cfg) throws ConfigException {
    // Missing keys fall back to timestamps on and a reconnect period of "5".
    m_pluginTimestamps.setSelected(cfg.getBoolean("usePluginTimestamps", true));
    m_reconnectPeriod.setText(cfg.getString("reconnectPeriod", "5"));
    
    TableModel data = m_editorPanel.getTableModel();
    // Each child config becomes one row, written at the index equal to the current row count, so
    // rows follow the children's order after any rows already present.
    for(Iterator sessions = cfg.getChildren().iterator(); sessions.hasNext(); ) {
      Config c = (Config) sessions.next();
      int row = data.getRowCount();
      data.setValueAt(c.getString("group"), row, 0);
      data.setValueAt(c.getString("service"), row, 1);
      data.setValueAt(RVIDNHelper.decodeNetworkValue(c.getString("network")), row, 2);
      data.setValueAt(RVIDNHelper.decodeDaemonValue(c.getString("daemon")), row, 3);

    }
  }

  @Override
  public void saveToConfig(Config cfg) {
    //set mandatory id value
    cfg.set("name", RVDatasourceFactory.DATASOURCE_NAME);
    cfg.set("usePluginTimestamps", m_pluginTimestamps.isSelected());
    // The period is stored as the raw field text; getConfigSummary reads it back with getInt and a
    // default of 5.
    cfg.set("reconnectPeriod", m_reconnectPeriod.getText());
    
    TableModel data = m_editorPanel.getTableModel();
    for(int i = 0; i < data.getRowCount(); ++i) {
      // One "Session" child per table row in row order, which is the order restoreState reads them
      // back; every cell is cast to String, so a non-String cell value throws ClassCastException.
      Config c = cfg.createNew("Session");
      
      c.set("group", (String) data.getValueAt(i, 0));
      c.set("service", (String) data.getValueAt(i, 1));
      c.set("network", RVIDNHelper.encodeNetworkValue((String) data.getValueAt(i, 2)));
      c.set("daemon",  RVIDNHelper.encodeDaemonValue((String) data.getValueAt(i, 3)));
      
      cfg.addChild(c);
    }
  }

  @Override
  public JPanel getPanel() {
    return this;
  }

  @Override
  public JPanel getPanel(final String changeProperty) {
    // The timestamp and period listeners are only attached when a property name is given; each
    // edit fires it with old false and new true, values that always differ, so every edit is
    // delivered.
    if(changeProperty != null) {
      m_pluginTimestamps.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          RVDatasourceConfigPanel.this.firePropertyChange(changeProperty, false, true);
        }
      });
      // Null-safe comparison: null to null fires nothing, null to 5 fires, 5 to 5 fires nothing.
      m_reconnectPeriod.asComponent().addPropertyChangeListener("value", new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          Object oldValue = evt.getOldValue();
          boolean changed = oldValue == null ? evt.getNewValue() != null : !oldValue.equals(evt.getNewValue());
          if(changed) {
            RVDatasourceConfigPanel.this.firePropertyChange(changeProperty, false, true);
          }
        }
      });
      // The document listener fires on each insert, removal or attribute change in the text, not
      // only on a committed value.
      m_reconnectPeriod.getDocument().addDocumentListener(new DocumentListener() {
        public void changedUpdate(DocumentEvent e) {
          RVDatasourceConfigPanel.this.firePropertyChange(changeProperty, false, true);
        }
        public void insertUpdate(DocumentEvent e) {
          RVDatasourceConfigPanel.this.firePropertyChange(changeProperty, false, true);
        }
        public void removeUpdate(DocumentEvent e) {
          RVDatasourceConfigPanel.this.firePropertyChange(changeProperty, false, true);
        }
      });
    }
    // Attached whatever changeProperty is; each call of getPanel(String) registers these listeners
    // again, so repeated calls fire once per registration.
    m_editorPanel.getTableModel().addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        RVDatasourceConfigPanel.this.firePropertyChange(changeProperty, false, true);
      }
    });
    return getPanel();
  }

  @Override
  public String getConfigSummary(Config p_config) throws ConfigException {
    StringBuilder buffer = new StringBuilder();
    // Formats the timestamp flag and period with defaults true and 5, then appends the number of
    // child session configs, counted by walking the iterator.
    buffer.append(MessageFormat.format(GHMessages.RVDatasourceConfigPanel_37,
                  p_config.getBoolean("usePluginTimestamps", true), //$NON-NLS-1$
                  p_config.getInt("reconnectPeriod", 5)));     //$NON-NLS-1$
    
    int numGroups = 0;
    for(Iterator sessions = p_config.getChildren().iterator(); sessions.hasNext(); ) {
      ++numGroups;
      sessions.next();
    }
    buffer.append(GHMessages.RVDatasourceConfigPanel_groupNumber);
    buffer.append(numGroups);
    
    return buffer.toString();
  }
}

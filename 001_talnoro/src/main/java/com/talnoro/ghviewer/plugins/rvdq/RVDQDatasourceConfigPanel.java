/*
 * Swing panel for editing this datasource's settings: an integer update period, default 10, and a
 * four-column table of group id, service, network and daemon. buildPanel creates every component
 * and must run before any other method, all of which use those fields. restoreState and
 * saveToConfig map the period and one child element per table row to and from a Config named
 * RVDQDatasource. The optional discover button fills the table from services picked in a discovery
 * dialog. getPanel(String) turns edits into property-change events.
 */
package com.talnoro.ghviewer.plugins.rvdq;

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
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class RVDQDatasourceConfigPanel extends JPanel implements IDatasourceConfigPanel {

  //Fields I'll need
  private GHTextComponent            m_updatePeriod;
  private FieldEditorPanel    m_editorPanel;
  private JButton             m_discoverBut;
  private Window              m_owner;
  private IComponentFactory   m_componentFactory;

  /**
   * Set once when the class loads; it decides whether the discover button is offered.
   */
  private static boolean s_isRVAvailable = false;

  static{
    //check if tibco RV libraries are available...
    try{
      // Only checks that the class can be loaded; nothing else from that library is touched here.
      Class.forName("com.tibco.tibrv.Tibrv");//$NON-NLS-1$
      s_isRVAvailable = true;
    }
    catch(ClassNotFoundException e){
      s_isRVAvailable = false;
    }
  }

  public void buildPanel(Component p_ownerFrame, IComponentFactory p_componentFactory) {
    m_owner = GeneralGUIUtils.getWindowForParent(p_ownerFrame);
    m_updatePeriod = p_componentFactory.getTextComponentFactory().createIntegerTextField();
    m_componentFactory = p_componentFactory;
    m_updatePeriod.setText("10"); //$NON-NLS-1$

    String[] columns = new String[]{
        GHMessages.RVDQDatasourceConfigPanel_groupId,
        GHMessages.RVDQDatasourceConfigPanel_service,
        GHMessages.RVDQDatasourceConfigPanel_network,
        GHMessages.RVDQDatasourceConfigPanel_daemon,
    };

    int[] columnTypes = new int[]{
        2,
        2,
        2,
        2,
    };

    m_editorPanel = new FieldEditorPanel(p_ownerFrame, columns, columnTypes, GHMessages.RVDQDatasourceConfigPanel_editRvSessiondDetail, p_componentFactory);

    m_discoverBut = new JButton(new AbstractAction(GHMessages.RVDQDatasourceConfigPanel_discoverNetworkServices){
      public void actionPerformed(ActionEvent e) {
        onDiscoverClicked();
      }
    });

    // Without the RV classes the button is created but never added, so onDiscoverClicked cannot be
    // triggered.
    if(s_isRVAvailable){ //only display it if available
      m_editorPanel.addCustomButton(m_discoverBut);
    }

    //Lay everything out...
    double[][] cells =  {  { 8, TableLayout.PREFERRED, 8, TableLayout.FILL, 8 },
                           { 5, TableLayout.PREFERRED }  };

    JPanel namePanel = new JPanel(new TableLayout(cells));

    namePanel.add(new JLabel(GHMessages.RVDQDatasourceConfigPanel_updatePeriodSec), "1, 1" ); //$NON-NLS-1$
    namePanel.add(m_updatePeriod.asComponent(), "3, 1" );       //$NON-NLS-1$

    JPanel panel = new JPanel(new BorderLayout());

    panel.add(namePanel, BorderLayout.NORTH);
    panel.add(m_editorPanel, BorderLayout.CENTER);

    this.setLayout(new GridLayout(1,1));
    this.add(panel);
  }

  /**
   * Rows are added only if the dialog reports completion; cancelling leaves the table unchanged.
   */
  protected void onDiscoverClicked() {
    RVDiscovererConfig c = new RVDiscovererConfig(m_owner, m_componentFactory);
    c.pack();
    c.setLocationRelativeTo(m_owner);
    c.setVisible(true);
    if (c.isCompleted()) {
      try {
        // The address is discarded; the rows below are still added when the local host cannot be
        // resolved.
        InetAddress.getLocalHost().getHostAddress();
      } catch (UnknownHostException e1) {
        // The host address is not used when adding rows.
      }

      Collection selected = c.getProgressStatusTracker().getSelectedServices();

      // svcIdx is kept across services and is not advanced after a name is used, so the next
      // service's search relies on columnHasValue finding the row just written. If the table holds
      // Group1 and Group2, the first service gets Group3 and the next one Group4.
      int svcIdx = 1;
      FieldEditorTableModel tm = m_editorPanel.getTableModel();
      // New rows are written at index rowCount, one past the current last row, in the same way
      // restoreState appends.
      int rowCount = tm.getRowCount();
      for (Iterator it = selected.iterator(); it.hasNext();) {
        ServiceDesc svc = (ServiceDesc) it.next();

        String grpId = "Group" + svcIdx; //$NON-NLS-1$
        int duplicate = tm.columnHasValue(grpId, 0);
        // columnHasValue returns -1 when column 0 has no match, which ends the search.
        while (duplicate != -1) {
          svcIdx++;
          grpId = "Group" + svcIdx; //$NON-NLS-1$
          duplicate = tm.columnHasValue(grpId, 0);
        }

        tm.setValueAt(grpId,  rowCount, 0);
        tm.setValueAt(svc.getService(),  rowCount, 1);
        tm.setValueAt(svc.getNetwork(),  rowCount, 2);
        tm.setValueAt(svc.getDaemon(),   rowCount, 3);

        rowCount++;
      }
    }
  }

  public void restoreState(Config cfg) throws ConfigException {
    // Rejects any element not named RVDQDatasource before reading anything.
    if(!cfg.getName().equals("RVDQDatasource")){ //$NON-NLS-1$
      throw new ConfigException("Invalid config element received: expected element RVDQDatasource"); //$NON-NLS-1$
    }

    m_updatePeriod.setText(cfg.getString("updatePeriod", "10")); //$NON-NLS-1$ //$NON-NLS-2$

    TableModel data = m_editorPanel.getTableModel();
    Config c;
    int row;
    // Every child is read as a session whatever its element name. Rows are appended, so rows
    // already in the table stay.
    for (Iterator sessions = cfg.getChildren().iterator(); sessions.hasNext();) {
      c = (Config) sessions.next();

      row = data.getRowCount();
      data.setValueAt(c.getString("group"),   row, 0); //$NON-NLS-1$
      data.setValueAt(c.getString("service"), row, 1); //$NON-NLS-1$
      data.setValueAt(c.getString("network"), row, 2); //$NON-NLS-1$
      data.setValueAt(c.getString("daemon"),  row, 3); //$NON-NLS-1$
    }
  }

  /**
   * Writes one Session child per table row. The cell values are cast to String, so every cell must
   * hold a String or null.
   */
  public void saveToConfig(Config cfg) {
    cfg.set("name", "RVDQDatasource"); //$NON-NLS-1$ //$NON-NLS-2$
    cfg.set("updatePeriod", m_updatePeriod.getText()); //$NON-NLS-1$

    TableModel data = m_editorPanel.getTableModel();
    Config c;
    for(int i = 0; i < data.getRowCount(); i++) {
      c = cfg.createNew("Session"); //$NON-NLS-1$

      c.set("group",   (String)data.getValueAt(i, 0)); //$NON-NLS-1$
      c.set("service", (String)data.getValueAt(i, 1)); //$NON-NLS-1$
      c.set("network", (String)data.getValueAt(i, 2)); //$NON-NLS-1$
      c.set("daemon",  (String)data.getValueAt(i, 3)); //$NON-NLS-1$

      cfg.addChild(c);
    }
  }

  public JPanel getPanel() {
    return this;
  }

  /**
   * Each call with a non-null property adds another pair of listeners. The events always fire
   * because the old value false differs from the new value true.
   */
  public JPanel getPanel(final String changeProperty) {
    if (changeProperty != null) {
      m_updatePeriod.getDocument().addDocumentListener(new DocumentListener() {

        public void changedUpdate(DocumentEvent e) {
          RVDQDatasourceConfigPanel.this.firePropertyChange(changeProperty, false, true);
        }

        public void insertUpdate(DocumentEvent e) {
          RVDQDatasourceConfigPanel.this.firePropertyChange(changeProperty, false, true);
        }

        public void removeUpdate(DocumentEvent e) {
          RVDQDatasourceConfigPanel.this.firePropertyChange(changeProperty, false, true);
        }

      });

      m_editorPanel.getTableModel().addTableModelListener(new TableModelListener() {

        public void tableChanged(TableModelEvent e) {
          RVDQDatasourceConfigPanel.this.firePropertyChange(changeProperty, false, true);

        }
      });
    }
    return getPanel();
  }

  public String getConfigSummary(Config p_config) throws ConfigException {
    StringBuilder buffer = new StringBuilder();
    // A missing updatePeriod is shown as 10, the same default restoreState uses.
    buffer.append(MessageFormat.format(GHMessages.RVDQDatasourceConfigPanel_collectionInterval, p_config.getInt("updatePeriod", 10))); //$NON-NLS-1$
    int numGroups = 0;
    // Counts every child element as one group, matching what saveToConfig writes.
    for (Iterator sessions = p_config.getChildren().iterator(); sessions.hasNext();) {
      sessions.next();
      numGroups++;
    }

    buffer.append(GHMessages.RVDQDatasourceConfigPanel_numberOfGroup);
    buffer.append(numGroups);
    return buffer.toString();
  }

}

/*
 * Modal dialog that collects RV discovery seeds, as service/network/daemon rows and HTTP host/port
 * rows in two editable tables, plus an rvtrace option, and launches the discovery. On Discover it
 * checks that some seed exists, copies every row into the Discoverer owned by a lazily created
 * progress dialog, hides itself and shows that dialog. Callers construct it, may add seeds, show
 * it, and after it closes read isCompleted and getProgressStatusTracker. Both Cancel and the
 * window close button leave the result marked as not completed.
 */
package com.talnoro.ghviewer.utils.rv;

import com.talnoro.ghviewer.api.gui.IComponentFactory;
import com.talnoro.ghviewer.utils.FieldEditorPanel;
import com.talnoro.rvdiscoverer.Discoverer;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.GHJFrame;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.SocketException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

/**
 * This dialog allows the user to configure and launch the rvdiscoverer process.
 */
public class RVDiscovererConfig extends JDialog {

  private AbstractAction      m_discoverAct;

  private AbstractAction      m_cancelAct;

  private FieldEditorPanel    m_serviceEditor;

  private FieldEditorPanel    m_rvdEditor;

  /**
   * The same model objects as the editors' table models, kept so seed checks and the discover loop
   * can read rows directly.
   */
  private TableModel          m_serviceTM;

  private TableModel          m_rvdTM;

  /**
   * Created on the first Discover and reused for later runs; null until then, so
   * getProgressStatusTracker may return null.
   */
  private RVDiscovererProgressStatus m_progressStatus;

  private JCheckBox                  m_useRvtrace;

  /**
   * Set only from the progress dialog's result after a run; Cancel, close and every failure reset
   * it to false.
   */
  private boolean                    m_completed = false;


  public RVDiscovererConfig( Window p_owner, IComponentFactory p_factory) {
    super( p_owner, GHMessages.RVDiscovererConfig_configRvdDiscoveryProcess, DEFAULT_MODALITY_TYPE);
    buildUI( p_owner, p_factory);

    // deal with the close button
    this.setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE);
    // Routing the close button through the cancel action makes closing the window behave exactly
    // like Cancel, including clearing m_completed.
    this.addWindowListener( new WindowAdapter() {
      public void windowClosing( WindowEvent evt) {
        m_cancelAct.actionPerformed( null);
      }
    });

    pack();
    // Every dialog starts with one service seed of "7500" with empty network and daemon.
    addServiceSeed( "7500", "", "");
  }


  public boolean isCompleted() {
    return m_completed;
  }


  public RVDiscovererProgressStatus getProgressStatusTracker() {
    return m_progressStatus;
  }

  public void addServiceSeed( String p_service, String p_network, String p_daemon) {
    TableModel tm = m_serviceEditor.getTableModel();
    int row = tm.getRowCount();
    // Writes at the row index equal to the current row count, just past the last existing row;
    // columns are service, network, daemon in that order.
    tm.setValueAt( p_service, row, 0);
    tm.setValueAt( p_network, row, 1);
    tm.setValueAt( p_daemon, row, 2);
  }


  public void addRVDSeed( String p_host, String p_port) {
    TableModel tm = m_rvdEditor.getTableModel();
    int row = tm.getRowCount();
    tm.setValueAt( p_host, row, 0);
    tm.setValueAt( p_port, row, 1);
  }


  protected void buildUI( Window p_owner, IComponentFactory p_component) {
    // Must run first: X_buildButtonPanel, called at the end of this method, builds its buttons
    // from these actions.
    createActions();

    String[] columns = { GHMessages.RVDiscovererConfig_service, GHMessages.RVDiscovererConfig_network, GHMessages.RVDiscovererConfig_daemon};
    int[]    columnTypes = new int[]    { 0, 0, 0};
    m_serviceEditor = new FieldEditorPanel( p_owner, columns, columnTypes, GHMessages.RVDiscovererConfig_editSessionDetail,p_component);
    m_serviceTM = m_serviceEditor.getTableModel();
    Dimension d = m_serviceEditor.getPreferredSize();
    // Only the height is fixed at 200 so both seed tables get equal space while keeping the
    // computed width.
    d.height = 200;
    m_serviceEditor.setPreferredSize( d);

    columns = new String[] { GHMessages.RVDiscovererConfig_host, GHMessages.RVDiscovererConfig_httpPort};
    columnTypes = new int[]    { 0, 0};
    m_rvdEditor = new FieldEditorPanel( p_owner, columns, columnTypes, GHMessages.RVDiscovererConfig_editRdDetail,p_component);
    m_rvdTM = m_rvdEditor.getTableModel();
    d = m_rvdEditor.getPreferredSize();
    d.height = 200;
    m_rvdEditor.setPreferredSize( d);


    // GridLayout places children in add order, so the service table sits above the daemon table;
    // the string constraints do not affect placement.
    JPanel top = new JPanel( new GridLayout(2,1));
    top.add( m_serviceEditor, "0,0");
    top.add( m_rvdEditor, "1,0");
    top.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( GHMessages.RVDiscovererConfig_discoverySeeds),
                                                       BorderFactory.createEmptyBorder(5,5,5,5)));


    JPanel rvtrace = new JPanel( new GridLayout(1,1));
    m_useRvtrace = new JCheckBox( GHMessages.RVDiscovererConfig_interfaceSnmpAgentInRvtProc, false);
    rvtrace.add( m_useRvtrace, "1,1");
    rvtrace.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( GHMessages.RVDiscovererConfig_advanced),
                                                        BorderFactory.createEmptyBorder(5,5,5,5)));

    // Columns are a 5-pixel margin, a filling area and a margin; rows give the seed panel the
    // spare height, while the checkbox and button rows take their preferred height, with 5-pixel
    // gaps between.
    double[][] cells = { { 5, TableLayout.FILL, 5},
                         { 5, TableLayout.FILL, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5}};
    JPanel main = new JPanel( new TableLayout( cells));

    main.add( top, "1, 1");
    main.add( rvtrace, "1, 3");
    main.add( X_buildButtonPanel(), "1, 5");

    this.getContentPane().add( main);
  }


  protected void createActions() {
    m_discoverAct = new AbstractAction( GHMessages.RVDiscovererConfig_discover) {
      public void actionPerformed( ActionEvent e) {
        onDiscoverClicked();
      }
    };

    m_cancelAct = new AbstractAction( GHMessages.RVDiscovererConfig_cancel) {
      public void actionPerformed( ActionEvent e) {
        m_completed = false;
        RVDiscovererConfig.this.setVisible( false);
      }
    };
  }


  private boolean X_checkForSeeds() {
    // True when either table has at least one row; blank cells still count as a seed.
    return (m_rvdTM.getRowCount() > 0 || m_serviceTM.getRowCount() > 0);
  }


  protected void onDiscoverClicked() {
    try {
      // With no seeds the user sees an error and the dialog stays open for editing.
      if ( X_checkForSeeds() == false) {
        JOptionPane.showMessageDialog( this,
                                       GHMessages.RVDiscovererConfig_discovererRequireOneSeedLeast,
                                       GHMessages.RVDiscovererConfig_requiredDiscoverySeed,
                                       JOptionPane.ERROR_MESSAGE);
        return;
      }

      if( this.m_progressStatus == null) {
        this.m_progressStatus = new RVDiscovererProgressStatus( this);
        // The progress dialog takes this dialog's current size and position the first time only.
        this.m_progressStatus.setSize( getSize());
        this.m_progressStatus.setLocationRelativeTo( this);
      }
      Discoverer dis = m_progressStatus.getDiscoverer();
      dis.setRvTraceMode( m_useRvtrace.isSelected());
      // The mode is set and the state reset before any seeds are added, so each run sends only the
      // rows currently in the tables.
      dis.resetState();

      for ( int i = 0 ; i < m_rvdTM.getRowCount() ; i++) {
        // Cells are cast to String; a non-String value raises ClassCastException, which the
        // general catch below reports as a launch failure.
        dis.addSeedHttpDaemon( (String)m_rvdTM.getValueAt( i, 0),
                               (String)m_rvdTM.getValueAt( i, 1));
      }

      for ( int i = 0 ; i < m_serviceTM.getRowCount() ; i++) {
        dis.addSeedService( (String)m_serviceTM.getValueAt( i, 0),
                            (String)m_serviceTM.getValueAt( i, 1),
                            (String)m_serviceTM.getValueAt( i, 2));
      }

      // This dialog is hidden before the progress dialog is shown, so the user sees only one of
      // them during discovery.
      setVisible( false);
      this.m_progressStatus.setLocationRelativeTo( this);
      this.m_progressStatus.setVisible( true);

      // the modal progress dialog has closed, so release it
      this.m_progressStatus.dispose();

      // mark whether this was completed or not
      m_completed = m_progressStatus.isCompleted();
    } catch (SocketException se) {
      // A SocketException from any step above is reported as a launch failure without printing a
      // trace.
      JOptionPane.showMessageDialog( this,
                                     GHMessages.RVDiscovererConfig_failLaunchDiscoverProc,
                                     GHMessages.RVDiscovererConfig_failLaunch,
                                     JOptionPane.ERROR_MESSAGE);
      m_completed = false;

    } catch (Exception e) {
      // Other exceptions are printed and reported, and the run counts as not completed.
      e.printStackTrace();
      m_completed = false;
      JOptionPane.showMessageDialog( this,
                                     GHMessages.RVDiscovererConfig_failLaunchDiscoverProc,
                                     GHMessages.RVDiscovererConfig_failLaunch,
                                     JOptionPane.ERROR_MESSAGE);
    }
 }


  private JPanel X_buildButtonPanel() {
    JPanel buttonPanel = new JPanel();
    BoxLayout box = new BoxLayout( buttonPanel, BoxLayout.X_AXIS);
    buttonPanel.setLayout( box);
    buttonPanel.add( Box.createHorizontalGlue());
    buttonPanel.add( new JButton( m_discoverAct));
    buttonPanel.add( new JButton( m_cancelAct));
    buttonPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5));

    return buttonPanel;
  }


  /**
   * Standalone preview with a null component factory; if the system look and feel cannot be set,
   * the default one is used.
   */
  public static void main( String[] args) {
    String laf = UIManager.getSystemLookAndFeelClassName();
    try {
      UIManager.setLookAndFeel( laf);
    } catch (Exception e) {
      e.printStackTrace();
    }

    GHJFrame frm = new GHJFrame( null, null);
    frm.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE);

    RVDiscovererConfig cr = null;
    cr = new RVDiscovererConfig( frm, null);
    // This adds a second service seed after the default 7500 row added by the constructor.
    cr.addServiceSeed( "7500", null, "tcp:7500");

    // The dialog is modal, so this call blocks and the owner frame only appears after the dialog
    // closes.
    cr.setVisible( true);
    frm.setVisible( true);

  }
}

/*
 * Modal dialog that runs router-link discovery from a seed URL and lets the user tick links to
 * return. setVisible(true) starts the RVRDDiscover, which calls back through onNewData, onComplete
 * and onError. Each new Link goes into the static map, and each from/to pair gets one table row
 * with an unticked box. The stop, complete and cancel paths queue the discoverer's stop on the
 * event thread and then reset the buttons and progress bar. getSelectedLinks maps ticked rows back
 * to their Link objects.
 */
package com.talnoro.ghviewer.plugins.rvrd.gui;

import com.talnoro.ghviewer.plugins.rvrd.discovery.IRVRDDiscoverData;
import com.talnoro.ghviewer.plugins.rvrd.discovery.Link;
import com.talnoro.ghviewer.plugins.rvrd.discovery.RVRDDiscover;
import com.talnoro.tibco.nls.GHMessages;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class RVRDDiscoverDialog extends JDialog implements IRVRDDiscoverData
{
    private JProgressBar m_progressBar;

    private final RVRDDiscover m_discoverer;

    private JTable m_brokerTbl;

    private JTextArea m_messages;

    private DefaultTableModel m_brokerTM;

    private AbstractAction m_okAct;

    private AbstractAction m_cancelAct;

    private JButton m_okButton;

    private JButton m_cancelButton;

    private JSplitPane m_split;

    /**
     * Static, so every dialog instance shares it, and nothing in this class clears it; each value
     * is the last Link reported for its length-prefixed from-to key.
     */
    private static Map<String, Link> m_links = new HashMap<String, Link>();

    /**
     * Set true by OK and by the stop and complete paths, false by cancel; MainConfigPanel checks
     * it after the modal call returns before taking the ticked links.
     */
    private boolean m_completed = false;

    public RVRDDiscoverDialog(Window m_frame, String seedURL)
    {
        super(m_frame, GHMessages.RVRDDiscoverDialog_discoveRrvRouterLink, JDialog.DEFAULT_MODALITY_TYPE);
        // Builds the actions and buttons first, so the close handler below can reach m_cancelAct.
        buildUI();
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {

            @Override
            public void windowClosing(WindowEvent evt)
            {
                // Closing the window counts as Cancel: a running discovery is stopped, or else the
                // dialog is hidden, and m_completed ends false. The action never reads its event
                // argument.
                m_cancelAct.actionPerformed(null);
            }
        });
        m_discoverer = new RVRDDiscover(seedURL);
        // Registers this dialog for the discovery callbacks; discovery itself starts only in
        // setVisible(true).
        m_discoverer.setListener(this);
        pack();
    }

    public RVRDDiscover getDiscoverer()
    {
        return m_discoverer;
    }

    /**
     * Never returns null; the list is empty when no box is ticked. A row named "A" and "B" is
     * looked up as "1:A-B", the length prefix keeping names with hyphens apart.
     */
    public Collection getSelectedLinks()
    {
        ArrayList<Link> selLinkRows = new ArrayList<Link>();
        int rowCount = m_brokerTbl.getRowCount();

        // Rows are matched to links by their "from-to" router name key.
        for (int x = 0; x < rowCount; x++) {
            // Rows added in this class always hold a Boolean in column 0, so the cast holds.
            Boolean b = (Boolean) m_brokerTbl.getValueAt(x, 0);
            if (b.booleanValue() == true) {
                String fromRouter = (String) m_brokerTbl.getValueAt(x, 1);
                String toRouter = (String) m_brokerTbl.getValueAt(x, 2);
                String key = fromRouter.length() + ":" + fromRouter + "-" + toRouter;
                Link link = (Link) m_links.get(key);
                if (link != null) {
                    selLinkRows.add(link);
                }
            }
        }
        return selLinkRows;
    }

    public boolean isCompleted()
    {
        return m_completed;
    }

    // ////////////////////////////////////////////////////////////////////////
    // Protected Section
    // ////////////////////////////////////////////////////////////////////////
    protected void buildUI()
    {
        this.createActions();
        this.m_progressBar = new JProgressBar();
        this.m_progressBar.setIndeterminate(true);
        this.m_progressBar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createLineBorder(Color.BLACK, 1)));
        String[] columnLabels = new String[]

        { GHMessages.RVRDDiscoverDialog_select1, GHMessages.RVRDDiscoverDialog_routerName,
                GHMessages.RVRDDiscoverDialog_NeighbourName };

        this.m_brokerTM = new DefaultTableModel(columnLabels, 0)
        {

            @Override
            public boolean isCellEditable(int row, int column)
            {
                // Only the tick box can be edited; router names stay read-only.
                if (column == 0) {
                    return true;
                }
                return false;
            }

            @Override
            public Class<?> getColumnClass(int columnIndex)
            {
                // Column types come from row 0, so column 0 is typed Boolean and drawn as a check
                // box once a row exists.
                return getValueAt(0, columnIndex).getClass();
            }
        };

        this.m_brokerTbl = new JTable(m_brokerTM);
        this.m_brokerTbl.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.m_brokerTbl.setSelectionBackground(Color.LIGHT_GRAY);
        this.m_brokerTbl.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // OK follows row highlighting, not the tick boxes that getSelectedLinks reads.
                if (RVRDDiscoverDialog.this.m_brokerTbl.getSelectedRowCount() != 0) {
                    RVRDDiscoverDialog.this.m_okButton.setEnabled(true);
                } else {
                    RVRDDiscoverDialog.this.m_okButton.setEnabled(false);
                }
            }
        });

        this.m_messages = new JTextArea();
        this.m_messages.setEditable(false);
        this.m_messages.setWrapStyleWord(true);
        this.m_messages.setLineWrap(true);
        this.m_messages.setForeground(Color.RED);

        this.m_split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        this.m_split.add(new JScrollPane(this.m_brokerTbl));
        this.m_split.add(new JScrollPane(this.m_messages));
        this.addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentShown(ComponentEvent e)
            {
                // A proportional divider needs a laid-out size, so it is applied once the dialog
                // is shown; 0.5 gives table and messages equal halves.
                RVRDDiscoverDialog.this.m_split.setDividerLocation(0.5);
            }
        });

        JLabel title = new JLabel(GHMessages.RVRDDiscoverDialog_routingTable);

        // TableLayout -1.0 is FILL and -2.0 is PREFERRED: one full-width column; rows are the
        // title, an 8-pixel gap, the split pane taking the remaining height, another 8-pixel gap
        // and the progress bar.
        double[][] cells = { { -1.0D }, { -2.0D, 8.0D, -1.0D, 8.0D, -2.0D } };

        JPanel top = new JPanel(new TableLayout(cells));
        top.add(title, "0,0");
        top.add(this.m_split, "0,2");
        top.add(this.m_progressBar, "0,4");
        top.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel main = new JPanel(new BorderLayout());
        main.add(top, "Center");
        main.add(X_buildButtonPanel(), "South");

        getContentPane().add(main);
    }

    @Override
    public void setVisible(boolean b)
    {
        if (b) {
            this.m_okButton.setVisible(false);
            // Discovery starts before super.setVisible, because for this modal dialog that call
            // blocks until the dialog is hidden. OK stays hidden until a stop path shows it.
            this.m_discoverer.startDiscovery(false);
        }

        super.setVisible(b);
    }

    protected void stopDiscovery()
    {
        // Set even when discovery is not running, so onComplete always marks the dialog completed.
        this.m_completed = true;
        if (this.m_discoverer.isRunning()) {
            this.m_cancelButton.setEnabled(false);
            this.m_messages.setText(this.m_messages.getText()
                    + GHMessages.RVRDDiscoverDialog_completedDiscovery1);
            // The discoverer's stop and the button reset are queued on the event thread; Cancel
            // stays disabled until then so it cannot be pressed again.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    RVRDDiscoverDialog.this.m_discoverer.stopDiscovery(true);
                    RVRDDiscoverDialog.this.m_cancelButton.setEnabled(true);
                    RVRDDiscoverDialog.this.m_cancelButton.setText(GHMessages.RVRDDiscoverDialog_cancel1);
                    // OK is shown only when at least one row was found, and enabled only while a
                    // row is highlighted.
                    if (RVRDDiscoverDialog.this.m_brokerTbl.getRowCount() != 0) {
                        RVRDDiscoverDialog.this.m_okButton.setVisible(true);
                        if (RVRDDiscoverDialog.this.m_brokerTbl.getSelectedRowCount() != 0) {
                            RVRDDiscoverDialog.this.m_okButton.setEnabled(true);
                        } else {
                            RVRDDiscoverDialog.this.m_okButton.setEnabled(false);
                        }
                    }
                    RVRDDiscoverDialog.this.m_progressBar.setIndeterminate(false);
                }
            });
        }
    }

    /**
     * Same as stopDiscovery, except that m_completed is set only while discovery is running and
     * Cancel is relabelled as exit.
     */
    protected void completedDiscovery()
    {
        if (this.m_discoverer.isRunning()) {
            this.m_completed = true;
            this.m_cancelButton.setEnabled(false);
            this.m_messages.setText(this.m_messages.getText()
                    + GHMessages.RVRDDiscoverDialog_completedDiscovery2);
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    RVRDDiscoverDialog.this.m_discoverer.stopDiscovery(true);
                    RVRDDiscoverDialog.this.m_cancelButton.setEnabled(true);
                    RVRDDiscoverDialog.this.m_cancelButton.setText(GHMessages.RVRDDiscoverDialog_exit);
                    if (RVRDDiscoverDialog.this.m_brokerTbl.getRowCount() != 0) {
                        RVRDDiscoverDialog.this.m_okButton.setVisible(true);
                        if (RVRDDiscoverDialog.this.m_brokerTbl.getSelectedRowCount() != 0) {
                            RVRDDiscoverDialog.this.m_okButton.setEnabled(true);
                        } else {
                            RVRDDiscoverDialog.this.m_okButton.setEnabled(false);
                        }
                    }
                    RVRDDiscoverDialog.this.m_progressBar.setIndeterminate(false);
                }
            });
        }
    }

    protected void createActions()
    {
        this.m_okAct = new AbstractAction(GHMessages.RVRDDiscoverDialog_select2)
        {

            public void actionPerformed(ActionEvent e)
            {
                RVRDDiscoverDialog.this.setVisible(false);
                // Hides the dialog, then marks it completed and stops discovery directly rather
                // than through the event queue.
                RVRDDiscoverDialog.this.m_completed = true;
                RVRDDiscoverDialog.this.m_discoverer.stopDiscovery(true);
            }
        };
        this.m_cancelAct = new AbstractAction(GHMessages.RVRDDiscoverDialog_stop)
        {
            // Guards against a second stop request while the first is queued; nothing resets it,
            // so later presses while discovery still runs are ignored.
            private boolean m_stopping = false;

            public void actionPerformed(ActionEvent e)
            {
                // Cleared on every press, so a cancel after onComplete set it still makes the
                // caller treat the dialog as not completed.
                RVRDDiscoverDialog.this.m_completed = false;
                if (RVRDDiscoverDialog.this.m_discoverer.isRunning()) {
                    if (this.m_stopping) {
                        return;
                    }
                    this.m_stopping = true;
                    RVRDDiscoverDialog.this.m_cancelButton.setEnabled(false);
                    RVRDDiscoverDialog.this.m_messages.setText(RVRDDiscoverDialog.this.m_messages.getText()
                            + GHMessages.RVRDDiscoverDialog_stopDiscovery);

                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            RVRDDiscoverDialog.this.m_discoverer.stopDiscovery(true);
                            RVRDDiscoverDialog.this.m_cancelButton.setEnabled(true);
                            RVRDDiscoverDialog.this.m_cancelButton.setText(GHMessages.RVRDDiscoverDialog_cancel2);
                            if (RVRDDiscoverDialog.this.m_brokerTbl.getRowCount() != 0) {
                                RVRDDiscoverDialog.this.m_okButton.setVisible(true);
                                if (RVRDDiscoverDialog.this.m_brokerTbl.getSelectedRowCount() != 0) {
                                    RVRDDiscoverDialog.this.m_okButton.setEnabled(true);
                                } else {
                                    RVRDDiscoverDialog.this.m_okButton.setEnabled(false);
                                }
                            }
                            RVRDDiscoverDialog.this.m_progressBar.setIndeterminate(false);
                        }
                    });
                } else {
                    // With nothing running, cancel only hides the dialog, which ends the caller's
                    // modal wait.
                    RVRDDiscoverDialog.this.setVisible(false);
                }
            }
        };
    }

    private JPanel X_buildButtonPanel()
    {
        JPanel buttonPanel = new JPanel();
        // Axis 0 is BoxLayout.X_AXIS; the leading glue pushes OK and Cancel to the right edge.
        BoxLayout box = new BoxLayout(buttonPanel, 0);
        buttonPanel.setLayout(box);
        buttonPanel.add(Box.createHorizontalGlue());
        // The buttons take their text and handlers from the actions built in createActions, which
        // buildUI runs first.
        buttonPanel.add(this.m_okButton = new JButton(this.m_okAct));
        buttonPanel.add(this.m_cancelButton = new JButton(this.m_cancelAct));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        return buttonPanel;
    }

    public void onError(Object obj)
    {
    }

    public void onNewData(Object obj)
    {
        // Data that arrives after OK, stopDiscovery or completedDiscovery has set m_completed is
        // dropped, so the table stops changing.
        if (this.m_completed) {
            return;
        }
        Link link = (Link) obj;
        String fromRouterName = link.getFromRouter().getRouterName();
        String toRouterName = link.getToRouter().getRouterName();
        // A repeated key overwrites the map entry, and no second row is added for it.
        RVRDDiscoverDialog.m_links.put(fromRouterName.length() + ":" + fromRouterName + "-" + toRouterName, link);
        // Linear scan for a row with the same from and to names; a match returns without adding a
        // second row.
        for (int x = 0; x < this.m_brokerTM.getRowCount(); x++) {
            if (fromRouterName.equals(this.m_brokerTM.getValueAt(x, 1))
                    && toRouterName.equals(this.m_brokerTM.getValueAt(x, 2))) {
                return;
            }
        }

        // New rows start unticked, so no link is chosen until the user ticks its box.
        Object[] rowData = { new Boolean(false), fromRouterName, toRouterName };

        this.m_brokerTM.addRow(rowData);
        // On the first row a full table-changed event is also fired, so the table redraws with
        // column 0 now typed Boolean.
        if (this.m_brokerTM.getRowCount() == 1) {
            this.m_brokerTM.fireTableDataChanged();
        }
    }

    public void onComplete(Object obj)
    {
        // Sets the title, then runs the stop path, which marks the dialog completed and shows OK
        // if any rows were found.
        setTitle(GHMessages.RVRDDiscoverDialog_rvRouterDiscoveryComplete);
        stopDiscovery();
    }
}

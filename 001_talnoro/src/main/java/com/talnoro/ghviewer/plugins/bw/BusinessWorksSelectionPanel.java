/*
 * Swing panel that edits the sample interval, shows the Hawk connection settings and lets the user
 * pick agents in a tree table built from a HawkAgentEnumerator. Every edit, whether in the
 * interval field, the tree or table model, or the Hawk settings, ends in X_fireChange.
 * X_fireChange reports it as a property change under the name given to setChangeProperty. Agent
 * discovery runs on a separate BWAgentEnumerator that borrows this enumerator's connection
 * settings. setValue rebuilds the tree from the enumerator's current grouping, so the enumerator
 * must be loaded before it is called.
 */
package com.talnoro.ghviewer.plugins.bw;

import com.talnoro.ghviewer.api.gui.ComponentFactory;
import com.talnoro.ghviewer.plugins.bw.console.BWAgentEnumerator;
import com.talnoro.ghviewer.plugins.hawk.console.HawkAgentEnumerator;
import com.talnoro.ghviewer.plugins.hawk.console.HawkDetailListener;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailBasic;
import com.talnoro.tibco.nls.GHMessages;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.text.JTextComponent;

/**
 * this panel edits the Hawk config and the agent selection.
 */
public class BusinessWorksSelectionPanel extends JPanel {

    private final HawkAgentEnumerator     m_agentEnumerator;
    /**
     * Three columns wide; getSampleInterval parses its text.
     */
    private final JTextComponent          m_txtInterval;
    private AgentsTreeTable               m_treeTable;
    private AgentsTreeTableModel          m_tableModel;
    private String                        m_changeProperty;

    public BusinessWorksSelectionPanel(HawkAgentEnumerator enumerator) {
        m_agentEnumerator = enumerator;
        m_txtInterval = new JTextField(3);
        // Typing, deleting and attribute changes in the interval field all count as a change.
        m_txtInterval.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                X_fireChange();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                X_fireChange();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                X_fireChange();
            }
        });

        X_buildGUI();
    }

    /**
     * Does nothing until setChangeProperty has supplied a name. The old and new values false and
     * true always differ, so firePropertyChange never drops the event as unchanged.
     */
    private void X_fireChange() {
        if (m_changeProperty != null) {
            firePropertyChange(m_changeProperty, false, true);
        }
    }

    public int getSampleInterval() {
        // "30" gives 30, while an empty or non-numeric field throws NumberFormatException to the
        // caller.
        return Integer.parseInt(m_txtInterval.getText());
    }

    public void setChangeProperty(String changeProperty) {
        m_changeProperty = changeProperty;
    }

    public void setValue(int interval) {

        // Relies on m_treeTable, which X_buildAgentConfigPanel creates during construction.
        X_updateTree();
        m_treeTable.expandAll(true);
        m_txtInterval.setText(Integer.toString(interval));
    }

    private void X_updateTree() {
        // Replaces the model with a fresh one built from the enumerator's current grouping. It
        // then listens to the tree table's model again so that selection changes keep being
        // reported.
        m_tableModel = X_createModel();
        m_treeTable.setAgentsModel(m_tableModel);
        m_treeTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                X_fireChange();

            }
        });
    }

    private AgentsTreeTableModel X_createModel() {
        // Each model gets its own tree listener, so any node or structure change in the agent tree
        // is reported.
        AgentsTreeTableModel tableModel = new AgentsTreeTableModel(m_agentEnumerator.getAgentGrouping());

        tableModel.addTreeModelListener(new TreeModelListener() {
            @Override
            public void treeNodesChanged(TreeModelEvent e) {
                X_fireChange();

            }
            @Override
            public void treeNodesInserted(TreeModelEvent e) {
                X_fireChange();

            }
            @Override
            public void treeNodesRemoved(TreeModelEvent e) {
                X_fireChange();

            }
            @Override
            public void treeStructureChanged(TreeModelEvent e) {
                X_fireChange();
            }
        });
        return tableModel;
    }

    /**
     * Builds out the panel which allows the user to select agents in Hawk.
     */
    private Component X_buildAgentConfigPanel() {
        // build out the structure panel - eg the rows and columns
        double[][] size = { { TableLayout.FILL }, { TableLayout.PREFERRED, 5, TableLayout.FILL } };
        JPanel panel = new JPanel(new TableLayout(size));
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(GHMessages.BusinessWorksSelectionPanel_selectBizWorkProj), BorderFactory
                .createEmptyBorder(5, 5, 5, 5)));

        // The model must exist before the tree table is built on it; the tree table also keeps the
        // enumerator.
        m_tableModel = X_createModel();
        m_treeTable = new AgentsTreeTable(m_tableModel, 0, m_agentEnumerator);

        m_treeTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                X_fireChange();

            }
        });

        JScrollPane scrollPane = new JScrollPane(m_treeTable);
        Dimension preferred = scrollPane.getPreferredSize();
        // The height is a quarter of the preferred width, for example 100 pixels for a width of
        // 400.
        scrollPane.setPreferredSize(new Dimension(preferred.width, preferred.width / 4));

        // add agent discover
        panel.add(DiscoverMicroAgentsComponentFactory.createDiscoveryComponent(new BWAgentEnumerator(), m_agentEnumerator, new HawkDetailListener() {
            @Override
            public void onDetailChange(HawkDetailBasic p_detail) {
                // Reads m_tableModel at each event rather than capturing it, so after X_updateTree
                // swaps the model, discovered details reach the current one.
                HawkDetailListener listener = m_tableModel;
                if (listener != null) {
                    listener.onDetailChange(p_detail);
                }
            }
        }), "0,0");

        // add tree - in a scroll pane
        panel.add(scrollPane, "0,2");

        return panel;
    }

    /**
     * Builds the GUI for the configuration gui panel.
     */
    private void X_buildGUI() {
        // build out the structure panel - eg the rows and columns
        double[][] size = { { TableLayout.FILL }, { TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.FILL } };
        // One full-width column holds the interval row, the Hawk settings row and the agent panel
        // row, separated by 5-pixel gaps. The agent panel takes the remaining height.
        setLayout(new TableLayout(size));

        add(ComponentFactory.createIntervalPanel(m_txtInterval), "0,0");
        // After the user applies new Hawk settings, the tree is rebuilt from the enumerator's new
        // grouping and a change is reported.
        add(HawkConfigComponentFactory.createConfigComponent(this, m_agentEnumerator, new Runnable() {
            @Override
            public void run() {
                X_updateTree();
                X_fireChange();
            }
        }), "0,2");
        add(X_buildAgentConfigPanel(), "0,4");
    }
}

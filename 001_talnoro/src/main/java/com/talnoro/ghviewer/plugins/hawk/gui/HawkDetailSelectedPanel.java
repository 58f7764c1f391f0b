/*
 * Lays out a sample-interval field, a Hawk configuration component and a counters view, meaning a
 * discovery component above a tree of the enumerator's micro-agent grouping. Every edit reports
 * itself the same way: a key released in the interval field, any event from the tree model, or the
 * configuration component's callback. Each one ends in X_fireChange, which fires a property change
 * under the name from setChangeProperty and does nothing until that name is set. The interval is
 * kept only as text and parsed when it is asked for.
 */
package com.talnoro.ghviewer.plugins.hawk.gui;

import com.talnoro.ghviewer.api.gui.ComponentFactory;
import com.talnoro.ghviewer.plugins.bw.DiscoverMicroAgentsComponentFactory;
import com.talnoro.ghviewer.plugins.bw.HawkConfigComponentFactory;
import com.talnoro.ghviewer.plugins.hawk.console.HawkAgentEnumerator;
import com.talnoro.tibco.nls.GHMessages;

import info.clearthought.layout.TableLayout;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public class HawkDetailSelectedPanel extends JPanel
{
    private final HawkAgentEnumerator m_agentEnumerator;
    private final JTextField m_interval = new JTextField();
    /**
     * This stays null until setChangeProperty is called, and while it is null no change events are
     * fired.
     */
    private String m_changeProperty;


    public HawkDetailSelectedPanel( HawkAgentEnumerator enumerator )
    {
        m_agentEnumerator = enumerator;
        // Both calls run after the field initialisers, so m_interval already exists when it is
        // laid out and given a listener.
        X_layoutGUI();
        X_setActions();
    }

    public void setChangeProperty( String changeProperty )
    {
        m_changeProperty = changeProperty;
    }

    private void X_fireChange()
    {
        if( m_changeProperty != null )
            this.firePropertyChange(m_changeProperty,false,true);
    }

    private void X_layoutGUI()
    {
        // The tree shows the counters that are still available, which is a different mask from the
        // selected filter used when the datasource config is saved.
        int laFilter = HawkFilterConstants.HAWK_GUI_FILTER_COUNTERS_AVAILABLE;
        HawkDetailTreeTableModel treeTableModel = new HawkDetailTreeTableModel(m_agentEnumerator.getMicroAgentGrouping(),laFilter);
        // Registering the model as a detail listener lets enumerator changes rebuild the tree
        // through onDetailChange.
        m_agentEnumerator.addDetailListener(treeTableModel);

        //
        // Counters View Panel
        //
        JPanel counterView = new JPanel(
            new TableLayout(
                new double[][] { {TableLayout.FILL}
                               , { TableLayout.PREFERRED,
                                   5,
                                   TableLayout.FILL}}));
        counterView.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(GHMessages.HawkDetailSelectedPanel_methodSubscription),
                BorderFactory.createEmptyBorder(0,5,5,5)));

        // The discovery component sits in the preferred-height first row, and the tree takes the
        // filling third row after a 5-pixel gap.
        counterView.add( DiscoverMicroAgentsComponentFactory.createDiscoveryComponent(m_agentEnumerator,null,null), "0,0,");
        counterView.add( new HawkDetailTreePanel(treeTableModel), "0,2");
        
        // There is a single filling column and three rows: interval, configuration and counters,
        // with 5-pixel gaps between them; only the last row stretches.
        this.setLayout(
            new TableLayout(
                new double[][] { {TableLayout.FILL}
                               , { TableLayout.PREFERRED,
                                   5,
                                   TableLayout.PREFERRED,
                                   5,
                                   TableLayout.FILL}}));

        this.add( ComponentFactory.createIntervalPanel(m_interval), "0,0");
        // The Runnable lets the configuration component signal edits through the same change event
        // as the rest of the panel.
        this.add( HawkConfigComponentFactory.createConfigComponent(this, m_agentEnumerator, new Runnable()
            {
                public void run()
                {
                    X_fireChange();
                }
            }), "0,2");
        this.add( counterView, "0,4");

        // All four kinds of tree event count as a change: setValueAt sends nodes-changed, and
        // detail updates send structure-changed.
        treeTableModel.addTreeModelListener(new TreeModelListener()
        {

            @Override
            public void treeNodesChanged(TreeModelEvent e)
            {
                X_fireChange();
            }

            @Override
            public void treeNodesInserted(TreeModelEvent e)
            {
                X_fireChange();
            }

            @Override
            public void treeNodesRemoved(TreeModelEvent e)
            {
                X_fireChange();
            }

            @Override
            public void treeStructureChanged(TreeModelEvent e)
            {
                X_fireChange();
            }
            
        });
    }

    private void X_setActions()
    {
        // keyReleased fires for any key, including arrows and Shift, so a change event does not
        // mean the text was altered or is valid.
        m_interval.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e)
            {
                X_fireChange();
            }
        });
    }

    public int getSampleInterval()
    {
        try {
            // "30" gives 30 and "-5" gives -5, while "", "3s" or "1.5" throw, so the method
            // returns 15.
            return Integer.parseInt(m_interval.getText());
        } catch( NumberFormatException ex ) {
        }
        return 15;
    }

    public void setSampleInterval( int interval )
    {
        m_interval.setText( String.valueOf(interval) );
    }
}

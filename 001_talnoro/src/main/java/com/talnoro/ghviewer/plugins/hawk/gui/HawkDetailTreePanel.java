package com.talnoro.ghviewer.plugins.hawk.gui;

import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailBasic;
import com.talnoro.utils.genericGUI.jtreetable.JTreeTable;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows the micro agents of a HawkDetailTreeTableModel with their methods, each method's return
 * value and arguments, in a tree table: the tree column, the argument value column (editable on
 * arguments) and the Enable check box (on methods). The root grouping itself is hidden, and the
 * micro agents are opened whenever the model is rebuilt, so their methods show.
 */
public class HawkDetailTreePanel extends JPanel
{
    private final JTreeTable m_treeTable;

    public HawkDetailTreePanel( HawkDetailTreeTableModel model )
    {
        super( new BorderLayout() );

        m_treeTable = new JTreeTable( model );
        // An argument being typed is kept when the focus moves on, e.g. to the dialog's OK button.
        m_treeTable.putClientProperty( "terminateEditOnFocusLost", Boolean.TRUE );

        JTree tree = m_treeTable.getTree();
        tree.setRootVisible( false );
        tree.setShowsRootHandles( true );
        tree.setCellRenderer( new DefaultTreeCellRenderer()
        {
            @Override
            public Component getTreeCellRendererComponent( JTree p_tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus )
            {
                super.getTreeCellRendererComponent( p_tree, value, sel, expanded, leaf, row, hasFocus );
                if( value instanceof HawkDetailBasic )
                {
                    String description = ((HawkDetailBasic)value).getDescription();
                    setToolTipText( description == null || description.length() == 0 ? null : description );
                }
                return this;
            }
        });
        ToolTipManager.sharedInstance().registerComponent( tree );

        // The Enable column only needs room for its check box and header.
        TableColumn enable = m_treeTable.getColumnModel().getColumn( 2 );
        enable.setMaxWidth( 80 );
        enable.setPreferredWidth( 60 );

        model.addTreeModelListener( new TreeModelListener()
        {
            public void treeNodesChanged( TreeModelEvent e ) {}

            public void treeNodesInserted( TreeModelEvent e ) {}

            public void treeNodesRemoved( TreeModelEvent e ) {}

            public void treeStructureChanged( TreeModelEvent e )
            {
                // Rebuilding closes every node; the micro agents are opened again once the tree
                // has taken in the new structure.
                SwingUtilities.invokeLater( new Runnable()
                {
                    public void run()
                    {
                        X_expandMicroAgents();
                    }
                });
            }
        });
        X_expandMicroAgents();

        add( new JScrollPane( m_treeTable ), BorderLayout.CENTER );
    }

    private void X_expandMicroAgents()
    {
        JTree tree = m_treeTable.getTree();
        // Opening a row adds its children below it, so the micro agents are opened from the last
        // one up, which keeps the row numbers of those not yet opened.
        for( int row = tree.getRowCount() - 1; row >= 0; row-- )
        {
            if( tree.getPathForRow( row ).getPathCount() == 2 )
            {
                tree.expandRow( row );
            }
        }
    }
}

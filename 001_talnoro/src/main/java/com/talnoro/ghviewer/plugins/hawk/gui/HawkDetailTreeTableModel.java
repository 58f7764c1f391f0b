/*
 * Presents a HawkDetailBasic hierarchy as a three-column tree table of method, argument and
 * enable. Every child lookup goes through the filter mask fixed at construction. Detail changes
 * reported by the enumerator, and path edits, redraw the whole tree from the root. Cell edits
 * write straight into the detail nodes, with argument text going to HawkDetailParam and checkbox
 * selection to the node and its children.
 */
package com.talnoro.ghviewer.plugins.hawk.gui;

import com.talnoro.ghviewer.plugins.hawk.console.HawkDetailListener;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailBasic;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailMethod;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailParam;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.jtreetable.AbstractTreeTableModel;
import com.talnoro.utils.genericGUI.jtreetable.TreeTableModel;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class HawkDetailTreeTableModel extends AbstractTreeTableModel implements HawkDetailListener
{
	/**
	 * The mask is the same for getChild, getChildCount and getIndexOfChild, so the indexes they
	 * exchange refer to one filtered view.
	 */
	private final int m_filter;
	
	public HawkDetailTreeTableModel( HawkDetailBasic p_detail, int p_filter )
	{
		super(p_detail);
		m_filter = p_filter;
	}

	@Override
	public Object getChild(Object parent, int index)
	{
		return ((HawkDetailBasic)parent).get(index,m_filter);
	}

	@Override
	public int getChildCount(Object parent)
	{
		// A null parent has no children; the other lookups assume a non-null HawkDetailBasic and
		// fail on anything else.
		if( parent == null ) return 0;
		return ((HawkDetailBasic)parent).getNumOfChildren(m_filter);
	}

	@Override
	public int getIndexOfChild(Object parent, Object child)
	{
		return ((HawkDetailBasic)parent).indexOf(child,m_filter);
	}

	public void onDetailChange(HawkDetailBasic p_detail)
	{
		// invokeLater moves the refresh onto the Swing event thread, whichever thread reported the
		// change.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// The whole tree is reported as restructured from the root, with no child indexes,
				// so views rebuild everything below it.
				fireTreeStructureChanged(this,new Object[] { getRoot() },null,null);
			}
		});
	}

	/**
	 * newValue is ignored; a path edit only triggers a full refresh.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
		fireTreeStructureChanged(this,new Object[] { getRoot() },null,null);
	}

	public int getColumnCount()
	{
		return 3;
	}

	public Class getColumnClass( int column )
	{
		switch( column ) {
		case 0:
			// Column 0 is marked as the tree column, and getValueAt hands it the node itself.
			return TreeTableModel.class;
		case 1:
			return String.class;
		case 2:
			return Boolean.class;
		default:
			return Object.class;
		}
	}
	
	public String getColumnName( int column )
	{
		switch( column ) {
		case 0:
			return (GHMessages.HawkDetailTreeTableModel_method);
		case 1:
			return (GHMessages.HawkDetailTreeTableModel_argument);
		case 2:
			return (GHMessages.HawkDetailTreeTableModel_enable);
		default:
			return null;
		}
	}
	
	public Object getValueAt( Object node, int column )
	{
		switch( column ) {
		case 0:
			return node;
		case 1:
			// Only argument parameters get a value; isCellEditable has already checked that the
			// node is a HawkDetailParam, so the cast holds.
			if( isCellEditable(node,column) )
				return ((HawkDetailParam)node).getValue();
			return null;
		case 2:
			// A node that is not a HawkDetailBasic falls through to the final null.
			if( node instanceof HawkDetailBasic )
				return ((HawkDetailBasic)node).doesFilterApply(HawkFilterConstants.HAWK_GUI_FILTER_SELECTED);
		}
		
		return null;
	}

	public boolean isCellEditable(Object node, int column)
	{
		switch( column ) {
		case 0:
			return true;
		case 1:
			if( ((node instanceof HawkDetailParam) && ((HawkDetailParam)node).isArgument()) )
				return true;
			return false;
		case 2:
			// Only method nodes have an editable checkbox, even though other detail nodes still
			// show their selection state.
			return (node instanceof HawkDetailMethod);
		}
		
		return false;
	}

	public void setValueAt(Object aValue, Object node, int column)
	{
		switch( column ) {
		case 1:
			((HawkDetailParam)node).setValue((String)aValue);
			break;
		case 2:
			((HawkDetailBasic)node).applySelectionToAllChildren((Boolean)aValue,HawkFilterConstants.HAWK_GUI_FILTER_BASIC);
			// The nodes-changed event also reaches the listener in HawkDetailSelectedPanel, which
			// turns it into a change event.
			fireTreeNodesChanged(this,new Object[] { getRoot() }, null, null);
			break;
		}
	}
}

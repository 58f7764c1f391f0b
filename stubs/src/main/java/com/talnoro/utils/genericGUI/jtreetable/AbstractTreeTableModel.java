/**
 * Stand-in for the host tool's AbstractTreeTableModel: a TreeTableModel with a root, its tree model
 * listeners and the methods that fire their events. Only the tree column is editable by default (so
 * that it takes the clicks that open and close nodes); a node is a leaf when it has no children, and
 * a child's index is found among its parent's children.
 */
package com.talnoro.utils.genericGUI.jtreetable;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public abstract class AbstractTreeTableModel implements TreeTableModel {

	private final Object m_root;
	private final EventListenerList m_listeners = new EventListenerList();

	public AbstractTreeTableModel(Object root) {
		m_root = root;
	}

	@Override
	public Object getRoot() {
		return m_root;
	}

	@Override
	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		for (int i = 0; i < getChildCount(parent); i++) {
			if (getChild(parent, i).equals(child)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return Object.class;
	}

	@Override
	public boolean isCellEditable(Object node, int column) {
		return getColumnClass(column) == TreeTableModel.class;
	}

	@Override
	public void setValueAt(Object value, Object node, int column) {
	}

	@Override
	public void addTreeModelListener(TreeModelListener listener) {
		m_listeners.add(TreeModelListener.class, listener);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener listener) {
		m_listeners.remove(TreeModelListener.class, listener);
	}

	protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		TreeModelEvent event = new TreeModelEvent(source, path, childIndices, children);
		for (TreeModelListener listener : m_listeners.getListeners(TreeModelListener.class)) {
			listener.treeNodesChanged(event);
		}
	}

	protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
		TreeModelEvent event = new TreeModelEvent(source, path, childIndices, children);
		for (TreeModelListener listener : m_listeners.getListeners(TreeModelListener.class)) {
			listener.treeNodesInserted(event);
		}
	}

	protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
		TreeModelEvent event = new TreeModelEvent(source, path, childIndices, children);
		for (TreeModelListener listener : m_listeners.getListeners(TreeModelListener.class)) {
			listener.treeNodesRemoved(event);
		}
	}

	protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		TreeModelEvent event = new TreeModelEvent(source, path, childIndices, children);
		for (TreeModelListener listener : m_listeners.getListeners(TreeModelListener.class)) {
			listener.treeStructureChanged(event);
		}
	}
}

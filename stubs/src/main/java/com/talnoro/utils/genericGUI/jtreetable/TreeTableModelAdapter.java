/**
 * Stand-in for the host tool's TreeTableModelAdapter: the table model of a JTreeTable. Its rows are
 * the rows the tree shows now (open nodes' children included); it tells the table to reload when a
 * node opens or closes, or the tree model changes (after the tree has taken the change in).
 */
package com.talnoro.utils.genericGUI.jtreetable;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class TreeTableModelAdapter extends AbstractTableModel {

	private final TreeTableModel m_model;
	private final JTree m_tree;
	private final TreeExpansionListener m_expansionListener = new TreeExpansionListener() {
		@Override
		public void treeExpanded(TreeExpansionEvent event) {
			fireTableDataChanged();
		}

		@Override
		public void treeCollapsed(TreeExpansionEvent event) {
			fireTableDataChanged();
		}
	};
	private final TreeModelListener m_modelListener = new TreeModelListener() {
		@Override
		public void treeNodesChanged(TreeModelEvent e) {
			X_reloadLater();
		}

		@Override
		public void treeNodesInserted(TreeModelEvent e) {
			X_reloadLater();
		}

		@Override
		public void treeNodesRemoved(TreeModelEvent e) {
			X_reloadLater();
		}

		@Override
		public void treeStructureChanged(TreeModelEvent e) {
			X_reloadLater();
		}
	};

	public TreeTableModelAdapter(TreeTableModel model, JTree tree) {
		m_model = model;
		m_tree = tree;
		tree.addTreeExpansionListener(m_expansionListener);
		model.addTreeModelListener(m_modelListener);
	}

	/** Stops following the tree and its model. */
	public void dispose() {
		m_tree.removeTreeExpansionListener(m_expansionListener);
		m_model.removeTreeModelListener(m_modelListener);
	}

	/** The node shown in the row, or null. */
	public Object nodeForRow(int row) {
		TreePath path = m_tree.getPathForRow(row);
		return path == null ? null : path.getLastPathComponent();
	}

	@Override
	public int getRowCount() {
		return m_tree.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return m_model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return m_model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return m_model.getColumnClass(column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		Object node = nodeForRow(row);
		return node == null ? null : m_model.getValueAt(node, column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		Object node = nodeForRow(row);
		return node != null && m_model.isCellEditable(node, column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		Object node = nodeForRow(row);
		if (node != null) {
			m_model.setValueAt(value, node, column);
		}
	}

	private void X_reloadLater() {
		SwingUtilities.invokeLater(this::fireTableDataChanged);
	}
}

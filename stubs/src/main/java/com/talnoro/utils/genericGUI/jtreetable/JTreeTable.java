/**
 * Stand-in for the host tool's JTreeTable: a JTable over a TreeTableModel whose tree column is drawn
 * by a JTree, one tree row per table row. A click in the tree column goes to the tree, to open or
 * close the node; the other columns are rendered and edited as in any JTable.
 */
package com.talnoro.utils.genericGUI.jtreetable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
public class JTreeTable extends JTable {

	private final TreeRenderer m_tree;

	public JTreeTable(TreeTableModel model) {
		m_tree = new TreeRenderer(model);
		setModel(new TreeTableModelAdapter(model, m_tree));
		setDefaultRenderer(TreeTableModel.class, m_tree);
		setDefaultEditor(TreeTableModel.class, new TreeEditor());
		setShowGrid(false);
		setRowHeight(m_tree.getRowHeight() > 0 ? m_tree.getRowHeight() : 18);
	}

	public JTree getTree() {
		return m_tree;
	}

	@Override
	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		if (m_tree != null && m_tree.getRowHeight() != rowHeight) {
			m_tree.setRowHeight(rowHeight);
		}
	}

	/** The tree, painted for one table row at a time: the whole tree is shifted up to that row. */
	private class TreeRenderer extends JTree implements TableCellRenderer {
		private int m_row;

		TreeRenderer(TreeTableModel model) {
			super(model);
		}

		@Override
		public void setBounds(int x, int y, int width, int height) {
			super.setBounds(x, 0, width, JTreeTable.this.getHeight());
		}

		@Override
		public void paint(Graphics g) {
			g.translate(0, -m_row * getRowHeight());
			super.paint(g);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			m_row = row;
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			return this;
		}
	}

	/** Hands a click in the tree column to the tree, at the same point, and never starts editing. */
	private class TreeEditor extends AbstractCellEditor implements TableCellEditor {
		@Override
		public boolean isCellEditable(EventObject e) {
			if (e instanceof MouseEvent) {
				MouseEvent me = (MouseEvent) e;
				int column = columnAtPoint(me.getPoint());
				int x = me.getX() - getCellRect(0, column, true).x;
				m_tree.dispatchEvent(new MouseEvent(m_tree, me.getID(), me.getWhen(), me.getModifiersEx(), x, me.getY(),
						me.getClickCount(), me.isPopupTrigger()));
			}
			return false;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			return m_tree;
		}

		@Override
		public Object getCellEditorValue() {
			return null;
		}
	}
}

/**
 * Stand-in for the host tool's TreeTableModel: a tree model whose nodes also have column values,
 * shown by JTreeTable. A column whose class is TreeTableModel shows the tree itself.
 */
package com.talnoro.utils.genericGUI.jtreetable;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {

	int getColumnCount();

	String getColumnName(int column);

	Class<?> getColumnClass(int column);

	Object getValueAt(Object node, int column);

	boolean isCellEditable(Object node, int column);

	void setValueAt(Object value, Object node, int column);
}

/**
 * Stand-in for the host viewer's FieldEditorTableModel: rows of string cells under named columns.
 * Setting a cell in the row one past the last appends a row.
 */
package com.talnoro.ghviewer.utils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class FieldEditorTableModel extends AbstractTableModel {

	private final String[] m_columns;
	private final List<Object[]> m_rows = new ArrayList<Object[]>();

	public FieldEditorTableModel(String[] columns) {
		m_columns = columns;
	}

	@Override
	public int getRowCount() {
		return m_rows.size();
	}

	@Override
	public int getColumnCount() {
		return m_columns.length;
	}

	@Override
	public String getColumnName(int column) {
		return m_columns[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		return m_rows.get(row)[column];
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return true;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (row == m_rows.size()) {
			m_rows.add(new Object[m_columns.length]);
			fireTableRowsInserted(row, row);
		}
		m_rows.get(row)[column] = value;
		fireTableCellUpdated(row, column);
	}

	/** Adds a row of empty cells. */
	public void addRow() {
		int row = m_rows.size();
		m_rows.add(new Object[m_columns.length]);
		for (int column = 0; column < m_columns.length; column++) {
			m_rows.get(row)[column] = "";
		}
		fireTableRowsInserted(row, row);
	}

	public void removeRow(int row) {
		m_rows.remove(row);
		fireTableRowsDeleted(row, row);
	}

	/** The first row whose cell in the column equals the value, or -1. */
	public int columnHasValue(String value, int column) {
		for (int row = 0; row < m_rows.size(); row++) {
			if (value.equals(m_rows.get(row)[column])) {
				return row;
			}
		}
		return -1;
	}
}

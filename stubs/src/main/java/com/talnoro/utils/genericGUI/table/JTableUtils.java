/** Stand-in for the host tool's JTableUtils: the width a column's header needs. */
package com.talnoro.utils.genericGUI.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public final class JTableUtils {

	private JTableUtils() {
	}

	public static int getPreferredHeaderWidth(JTable table, int column) {
		TableColumn tableColumn = table.getColumnModel().getColumn(column);
		TableCellRenderer renderer = tableColumn.getHeaderRenderer();
		if (renderer == null) {
			if (table.getTableHeader() == null) {
				return 0;
			}
			renderer = table.getTableHeader().getDefaultRenderer();
		}
		Component header = renderer.getTableCellRendererComponent(table, tableColumn.getHeaderValue(), false, false, -1, column);
		return header.getPreferredSize().width;
	}
}

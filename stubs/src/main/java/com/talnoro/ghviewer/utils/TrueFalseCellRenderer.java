/** Stand-in for the host viewer's TrueFalseCellRenderer: shows a Boolean table cell as a check box. */
package com.talnoro.ghviewer.utils;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TrueFalseCellRenderer implements TableCellRenderer {

	private final JCheckBox m_box = new JCheckBox();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		m_box.setSelected(Boolean.TRUE.equals(value));
		m_box.setHorizontalAlignment(JCheckBox.CENTER);
		m_box.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return m_box;
	}
}

/**
 * Stand-in for the host viewer's FieldEditorPanel: a titled table of rows with Add and Delete
 * buttons, plus any buttons the caller adds. Cells are edited in place as text; the column types and
 * the component factory are accepted for the host's own editors and not used here.
 */
package com.talnoro.ghviewer.utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import com.talnoro.ghviewer.api.gui.IComponentFactory;

@SuppressWarnings("serial")
public class FieldEditorPanel extends JPanel {

	private final FieldEditorTableModel m_model;
	private final JTable m_table;
	private final JPanel m_buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));

	public FieldEditorPanel(Component owner, String[] columns, int[] columnTypes, String editTitle, IComponentFactory componentFactory) {
		super(new BorderLayout());
		m_model = new FieldEditorTableModel(columns);
		m_table = new JTable(m_model);
		JButton add = new JButton("Add");
		add.addActionListener(e -> m_model.addRow());
		JButton delete = new JButton("Delete");
		delete.addActionListener(e -> {
			if (m_table.getSelectedRow() >= 0) {
				m_model.removeRow(m_table.getSelectedRow());
			}
		});
		m_buttons.add(add);
		m_buttons.add(delete);
		setBorder(BorderFactory.createTitledBorder(editTitle));
		add(new JScrollPane(m_table), BorderLayout.CENTER);
		add(m_buttons, BorderLayout.SOUTH);
	}

	public FieldEditorTableModel getTableModel() {
		return m_model;
	}

	public void addCustomButton(JButton button) {
		m_buttons.add(button);
	}
}

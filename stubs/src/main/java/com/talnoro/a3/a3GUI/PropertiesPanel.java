/** Stand-in for the host tool's properties panel: a table of name/value rows over a table model, with Add and Remove buttons unless read-only. */
package com.talnoro.a3.a3GUI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.talnoro.tags.TagSupport;

@SuppressWarnings("serial")
public class PropertiesPanel extends JPanel {

	public PropertiesPanel(final DefaultTableModel model, boolean readOnly, TagSupport tagSupport, StandardMessagePropertyEditorFactory editorFactory) {
		super(new BorderLayout());
		final JTable table = new JTable(model);
		table.setDefaultEditor(Object.class, editorFactory.createEditor(tagSupport));
		table.setEnabled(!readOnly);
		add(new JScrollPane(table), BorderLayout.CENTER);
		if (!readOnly) {
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JButton add = new JButton("Add");
			add.addActionListener(e -> model.addRow(new Object[] {"", ""}));
			JButton remove = new JButton("Remove");
			remove.addActionListener(e -> {
				int[] rows = table.getSelectedRows();
				for (int i = rows.length - 1; i >= 0; i--) {
					model.removeRow(rows[i]);
				}
			});
			buttons.add(add);
			buttons.add(remove);
			add(buttons, BorderLayout.SOUTH);
		}
	}
}

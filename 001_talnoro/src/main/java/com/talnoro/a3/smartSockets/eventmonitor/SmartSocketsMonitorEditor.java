/*
 * Shows a SmartSockets monitor's Subject and MessageType as read-only fields. restoreState copies
 * both values from a Config into the widgets. layoutPanel places them in a two-row grid inside a
 * titled border and turns off editing of both widgets.
 */
package com.talnoro.a3.smartSockets.eventmonitor;

import com.talnoro.a3.smartSockets.SSMessageFormatter;
import com.talnoro.config.Config;
import com.talnoro.eventmonitor.EventMonitorConfigEditor;
import com.talnoro.tibco.nls.GHMessages;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.text.JTextComponent;

public class SmartSocketsMonitorEditor implements EventMonitorConfigEditor {
	private final JComboBox m_msgTypeCombo;
	private final JTextComponent m_subjectText = new JTextField();

	public SmartSocketsMonitorEditor() {
		// The combo lists SSMessageFormatter.SUPPORTED_TYPES. Because it is not editable,
		// setSelectedItem with a value outside that list leaves the selection unchanged.
		m_msgTypeCombo = new JComboBox(SSMessageFormatter.SUPPORTED_TYPES);

	}

	@Override
	public void restoreState(Config config) {
		m_subjectText.setText(config.getString("Subject"));
		m_msgTypeCombo.setSelectedItem(config.getString("MessageType"));
	}

	@Override
	public void layoutPanel(JPanel panel) {
		panel.setLayout(new BorderLayout());
		panel.setBorder(new CompoundBorder(BorderFactory.createTitledBorder("SmartSockets"),BorderFactory.createEmptyBorder(5,5,5,5)));

		// Columns are preferred width, a 5-pixel gap and fill; rows are preferred, a 5-pixel gap
		// and preferred. So "0,0" is the label cell and "2,0" is the stretching field cell.
		TableLayout mainLayout = new TableLayout(new double[][]{{TableLayout.PREFERRED, 5, TableLayout.FILL}, {TableLayout.PREFERRED, 5, TableLayout.PREFERRED}});
		JPanel main = new JPanel(mainLayout);
		main.setBackground(Color.white);
		main.add(new JLabel(GHMessages.SmartSocketsMonitorEditor_subject), "0,0");
		main.add(m_subjectText, "2,0");
		main.add(new JLabel(GHMessages.SmartSocketsMonitorEditor_msgType), "0,2");
		main.add(m_msgTypeCombo, "2,2");

		// The background is read before editing is turned off and set back afterwards, and the
		// combo gets the same colour, so both widgets keep the field's original look.
		Color c = m_subjectText.getBackground();
		m_subjectText.setEditable(false);
		m_subjectText.setBackground(c);

		m_msgTypeCombo.setEditable(false);
		m_msgTypeCombo.setEnabled(false);
		m_msgTypeCombo.setBackground(c);

		panel.add(main, BorderLayout.CENTER);
	}

}

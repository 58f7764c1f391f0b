/**
 * Stand-in for the host tool's JMS monitor pane: a TableLayout panel with the destination's name and (when shown)
 * type on the first row, then the rows buildSecondRow adds (the message selector); it saves and restores
 * JMSDestination, JMSDestinationType and JMSMessageSelector.
 */
package com.talnoro.a3.jms.gui;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.ListenerFactory;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.jms.utils.JMSConfigSettings;
import com.talnoro.config.Config;
import com.talnoro.tags.TagSupport;
import com.talnoro.utils.MapChangeListener.Change;

import info.clearthought.layout.TableLayout;

public class JMSMonitorPane extends A3GUIPane {

	private final JPanel m_consumerPanel;
	private final JTextComponent m_jtfName;
	private final JTextComponent m_jtfFilter;
	private final JComboBox<String> m_jcbType;

	/** destinationType is "Destination" (a queue or topic, picked in the type box), "Queue" or "Topic". */
	public JMSMonitorPane(String destinationType, boolean showType, TagSupport tagSupport) {
		super(tagSupport);
		m_jtfName = tagSupport.createTagAwareTextField();
		m_jtfFilter = tagSupport.createTagAwareTextField();
		m_jcbType = new JComboBox<String>("Destination".equals(destinationType) ? new String[] {JMSConfigSettings.QUEUE, JMSConfigSettings.TOPIC} : new String[] {destinationType});
		m_consumerPanel = new JPanel(new TableLayout(new double[][] {
				{TableLayout.PREFERRED, 5, TableLayout.FILL, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED},
				{TableLayout.PREFERRED, 5, TableLayout.PREFERRED}}));
		m_consumerPanel.add(new JLabel(destinationType), "0,0");
		m_consumerPanel.add(m_jtfName, "2,0");
		if (showType) {
			m_consumerPanel.add(new JLabel("Type"), "4,0");
			m_consumerPanel.add(m_jcbType, "6,0");
		}
		buildSecondRow();
	}

	/** Adds the message selector's label and field on row 2. */
	protected void buildSecondRow() {
		m_consumerPanel.add(createFilterNameLabel(), "0,2");
		m_consumerPanel.add(getFilterText(), "2,2,6,2");
	}

	public JPanel getConsumerPanel() {
		return m_consumerPanel;
	}

	protected JLabel createFilterNameLabel() {
		return new JLabel("Message Selector");
	}

	public JTextComponent getFilterText() {
		return m_jtfFilter;
	}

	public JComboBox<String> getJcbTypeSelection() {
		return m_jcbType;
	}

	/** Adds a gap and a new last row to the panel's TableLayout. */
	protected void insertRow() {
		TableLayout layout = (TableLayout) m_consumerPanel.getLayout();
		layout.insertRow(layout.getNumRow(), 5);
		layout.insertRow(layout.getNumRow(), TableLayout.PREFERRED);
	}

	@Override
	public void saveState(Config config) {
		config.set(JMSConfigSettings.DESTINATION, m_jtfName.getText());
		config.set(JMSConfigSettings.DESTINATION_TYPE, m_jcbType.getSelectedItem());
		config.set(JMSConfigSettings.MESSAGE_SELECTOR, m_jtfFilter.getText());
	}

	@Override
	public void restoreState(Config config) {
		m_jtfName.setText(config.getString(JMSConfigSettings.DESTINATION, ""));
		m_jcbType.setSelectedItem(config.getString(JMSConfigSettings.DESTINATION_TYPE, (String) m_jcbType.getSelectedItem()));
		m_jtfFilter.setText(config.getString(JMSConfigSettings.MESSAGE_SELECTOR, ""));
	}

	@Override
	public void setEnabled(boolean enabled) {
		for (Component c : m_consumerPanel.getComponents()) {
			c.setEnabled(enabled);
		}
	}

	@Override
	public void setListeners(ListenerFactory factory) {
		m_jtfName.getDocument().addDocumentListener(factory.createDocumentListener());
		m_jtfFilter.getDocument().addDocumentListener(factory.createDocumentListener());
		m_jcbType.addActionListener(factory.createActionListener());
	}

	/** A listener pane edits a Config, not a message header. */
	@Override
	public void getMessage(Message message) {
	}

	@Override
	public void setMessage(Message message) {
	}

	@Override
	public void onChanged(Change change) {
	}

	@Override
	protected JComponent getEditorComponent() {
		return m_consumerPanel;
	}
}

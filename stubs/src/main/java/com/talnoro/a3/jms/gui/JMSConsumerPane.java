/**
 * Stand-in for the host tool's JMS consumer pane: the monitor pane and, when the template supports it, a durable
 * subscription row (durable, durableName); fireContentsChanged tells the host's action listeners of an edit.
 */
package com.talnoro.a3.jms.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import com.talnoro.a3.a3core.ListenerFactory;
import com.talnoro.a3.jms.utils.JMSConfigSettings;
import com.talnoro.config.Config;
import com.talnoro.tags.TagSupport;

public class JMSConsumerPane extends JMSMonitorPane {

	private final JCheckBox m_jcbDurable = new JCheckBox("Durable subscription");
	private final JTextField m_jtfDurableName;
	private final List<ActionListener> m_listeners = new CopyOnWriteArrayList<ActionListener>();

	public JMSConsumerPane(String destinationTypes, boolean isInput, TagSupport tagSupport, String templateType, boolean templateSupportsDurableSubscription) {
		super(destinationTypes, isInput, tagSupport);
		m_jtfDurableName = tagSupport.createTagAwareTextField();
		if (templateSupportsDurableSubscription) {
			insertRow();
			int row = ((info.clearthought.layout.TableLayout) getConsumerPanel().getLayout()).getNumRow() - 1;
			getConsumerPanel().add(m_jcbDurable, "0," + row);
			getConsumerPanel().add(m_jtfDurableName, "2," + row + ",6," + row);
		}
	}

	public void fireContentsChanged() {
		for (ActionListener l : m_listeners) {
			l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "contentsChanged"));
		}
	}

	@Override
	public void setListeners(ListenerFactory factory) {
		super.setListeners(factory);
		m_listeners.add(factory.createActionListener());
		m_jcbDurable.addActionListener(factory.createActionListener());
		m_jtfDurableName.getDocument().addDocumentListener(factory.createDocumentListener());
	}

	@Override
	public void saveState(Config config) {
		super.saveState(config);
		config.set(JMSConfigSettings.DURABLE, m_jcbDurable.isSelected());
		config.set(JMSConfigSettings.DURABLE_NAME, m_jtfDurableName.getText());
	}

	@Override
	public void restoreState(Config config) {
		super.restoreState(config);
		m_jcbDurable.setSelected(config.getBoolean(JMSConfigSettings.DURABLE, false));
		m_jtfDurableName.setText(config.getString(JMSConfigSettings.DURABLE_NAME, ""));
	}
}

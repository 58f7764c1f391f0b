/** Stand-in for the host tool's factory of the JMS listener panes (consume, monitor, browse) of one transport template. */
package com.talnoro.a3.jms.gui;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.jms.JMSTransport;
import com.talnoro.tags.TagSupport;

public abstract class JMSPaneFactory {

	private final String m_templateType;

	public JMSPaneFactory(String templateType) {
		m_templateType = templateType;
	}

	public String getTemplateType() {
		return m_templateType;
	}

	/** destinationType is "Destination" (the user picks a queue or topic), "Queue" or "Topic". */
	public abstract A3GUIPane getBrowseSettingsPane(String destinationType, JMSTransport transport, TagSupport tagSupport);

	public abstract A3GUIPane getConsumerPane(String destinationType, JMSTransport transport, TagSupport tagSupport, boolean supportsDurableSubscription);

	public abstract A3GUIPane getMonitorPane(String destinationType, JMSTransport transport, TagSupport tagSupport);
}

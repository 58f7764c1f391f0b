/** Stand-in for the host tool's GUI factory of JMS destination transports: the consumer pane comes from its pane factory; the plain stand-in has no producer pane. */
package com.talnoro.a3.jms.gui;

import com.talnoro.a3.a3core.A3GUIFactory;
import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.jms.JMSTransport;
import com.talnoro.tags.TagSupport;

public abstract class JMSDestinationGUIFactory extends A3GUIFactory {

	private final JMSPaneFactory m_paneFactory;

	public JMSDestinationGUIFactory(JMSPaneFactory paneFactory) {
		m_paneFactory = paneFactory;
	}

	public JMSPaneFactory getPaneFactory() {
		return m_paneFactory;
	}

	@Override
	public A3GUIPane getConsumerPane(Transport transport, TagSupport tagSupport) {
		return m_paneFactory.getConsumerPane("Destination", (JMSTransport) transport, tagSupport, true);
	}

	@Override
	public A3GUIPane getProducerPane(Transport transport, TagSupport tagSupport) {
		return null;
	}
}

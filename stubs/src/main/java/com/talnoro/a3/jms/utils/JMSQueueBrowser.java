/** Stand-in for the host tool's JMS queue browser: reads what is on a queue (matching a selector) without consuming it, and passes each message on decompiled. */
package com.talnoro.a3.jms.utils;

import java.util.Enumeration;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;

import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.utils.throwable.GHException;

public class JMSQueueBrowser {

	private final Connection m_connection;
	private final boolean m_transacted;
	private final int m_acknowledgeMode;
	private final Queue m_queue;
	private final String m_messageSelector;
	private final TransportListener m_listener;
	private final JMSMessageDecompiler m_decompiler;
	private final String m_transportID;

	public JMSQueueBrowser(Connection connection, boolean transacted, int acknowledgeMode, Queue queue, String messageSelector, TransportListener listener, JMSMessageDecompiler decompiler, String transportID) throws JMSException {
		m_connection = connection;
		m_transacted = transacted;
		m_acknowledgeMode = acknowledgeMode;
		m_queue = queue;
		m_messageSelector = messageSelector;
		m_listener = listener;
		m_decompiler = decompiler;
		m_transportID = transportID;
	}

	@SuppressWarnings("unchecked")
	public void browse() throws JMSException {
		Session session = m_connection.createSession(m_transacted, m_acknowledgeMode);
		try {
			QueueBrowser browser = session.createBrowser(m_queue, m_messageSelector == null || m_messageSelector.trim().isEmpty() ? null : m_messageSelector);
			handleMessages(browser.getEnumeration());
			browser.close();
		} finally {
			session.close();
		}
	}

	protected void handleMessages(Enumeration<Message> messages) throws JMSException {
		while (messages.hasMoreElements()) {
			Message message = messages.nextElement();
			TransportEvent event;
			try {
				event = new TransportEvent(this, m_decompiler.decompileJMSMessage(message), m_transportID);
			} catch (GHException e) {
				event = new TransportEvent(this, e.getMessage(), m_transportID);
			}
			m_listener.onMessage(event);
		}
	}
}

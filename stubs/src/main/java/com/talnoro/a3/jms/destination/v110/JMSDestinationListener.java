/**
 * Stand-in for the host tool's listener on one JMS destination: on start it makes a session and a consumer (a
 * durable subscriber for a durable topic subscription) with the message selector, and passes what arrives to a
 * JMSMessageListener for the client listener; close closes the consumer and the session.
 */
package com.talnoro.a3.jms.destination.v110;

import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.Topic;

import org.apache.commons.lang.StringUtils;

import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.a3.jms.utils.IjmsDestinationListener;
import com.talnoro.a3.jms.utils.JMSMessageDecompiler;
import com.talnoro.a3.jms.utils.JMSMessageListener;

public class JMSDestinationListener implements IjmsDestinationListener {

	protected final JMSDestinationTransport<?> m_transport;
	protected final Destination m_destination;
	protected String m_filter;
	protected final Connection m_connection;
	protected final TransportListener m_clientListener;
	protected final JMSMessageDecompiler m_decompiler;
	protected MessageConsumer m_consumer;
	protected JMSMessageListener m_jmsMessageListener;

	private final boolean m_transacted;
	private final int m_acknowledgeMode;
	private final boolean m_durable;
	private final String m_subscriptionName;
	private Session m_session;

	public JMSDestinationListener(JMSDestinationTransport<?> transport, Destination destination, String filter, Connection connection, TransportListener clientListener, JMSMessageDecompiler decompiler, boolean transacted, int acknowledgeMode, boolean durable, String subscriptionName) throws JMSException {
		m_transport = transport;
		m_destination = destination;
		m_filter = filter;
		m_connection = connection;
		m_clientListener = clientListener;
		m_decompiler = decompiler;
		m_transacted = transacted;
		m_acknowledgeMode = acknowledgeMode;
		m_durable = durable;
		m_subscriptionName = subscriptionName;
	}

	@Override
	public void start() throws JMSException {
		m_jmsMessageListener = new JMSMessageListener(m_transport.getID(), m_destination, m_clientListener, m_decompiler, m_transport.getJMSResourceFactory());
		createConsumer().setMessageListener(m_jmsMessageListener);
	}

	@Override
	public TransportListener getClientListener() {
		return m_clientListener;
	}

	/** Makes the consumer (and the session, the first time) and keeps it in m_consumer. */
	protected MessageConsumer createConsumer() throws JMSException {
		if (m_session == null) {
			m_session = createSession(m_transacted, m_acknowledgeMode);
		}
		String selector = StringUtils.isBlank(m_filter) ? null : m_filter;
		if (m_durable && m_destination instanceof Topic) {
			m_consumer = m_session.createDurableSubscriber((Topic) m_destination, m_subscriptionName, selector, false);
		} else {
			m_consumer = m_session.createConsumer(m_destination, selector);
		}
		return m_consumer;
	}

	protected Session createSession(boolean transacted, int acknowledgeMode) throws JMSException {
		return m_connection.createSession(transacted, acknowledgeMode);
	}

	protected void closeSession(Session session) throws JMSException {
		session.close();
	}

	@Override
	public void close() {
		try {
			if (m_consumer != null) {
				m_consumer.close();
			}
			if (m_session != null) {
				closeSession(m_session);
			}
		} catch (JMSException e) {
			Logger.getLogger(JMSDestinationListener.class.getName()).warning("Failed to close the JMS listener: " + e.getMessage());
		}
		m_session = null;
	}
}

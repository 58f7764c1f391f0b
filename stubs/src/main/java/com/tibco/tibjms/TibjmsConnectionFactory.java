/**
 * Stand-in for TIBCO EMS' TibjmsConnectionFactory: a javax.jms connection factory (queue and topic) for the
 * stand-in EMS server at an EMS URL ("tcp://host:port", port 7222 when left out; a comma list is tried in order).
 * Received messages carry EMS types (see Tibjms.toEms), temporary destinations are named "$TMP$.…" and a queue
 * browser reads on a connection that has not been started.
 */
package com.tibco.tibjms;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.naming.Context;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.ActiveMQSession;
import org.apache.activemq.MessageTransformer;
import org.apache.activemq.command.ActiveMQMessage;
import org.apache.activemq.management.JMSStatsImpl;
import org.apache.activemq.transport.Transport;

public class TibjmsConnectionFactory extends ActiveMQConnectionFactory {
	private final String m_url;

	/** env may give the user and password under Context.SECURITY_PRINCIPAL and SECURITY_CREDENTIALS. */
	public TibjmsConnectionFactory(String url, String clientID, Map env) {
		super(X_brokerURL(url));
		m_url = url;
		if (clientID != null && !clientID.trim().isEmpty()) {
			setClientID(clientID);
		}
		if (env != null && env.get(Context.SECURITY_PRINCIPAL) != null) {
			setUserName(env.get(Context.SECURITY_PRINCIPAL).toString());
			setPassword(env.get(Context.SECURITY_CREDENTIALS) == null ? null : env.get(Context.SECURITY_CREDENTIALS).toString());
		}
		setTrustAllPackages(true);
		setConnectionIDPrefix("$TMP$.");
		setTransformer(new MessageTransformer() {
			@Override
			public Message producerTransform(Session session, MessageProducer producer, Message message) {
				return message;
			}

			@Override
			public Message consumerTransform(Session session, MessageConsumer consumer, Message message) throws JMSException {
				return message instanceof ActiveMQMessage ? Tibjms.toEms((ActiveMQMessage) message) : message;
			}
		});
	}

	/** A queue browser reads the queue whether or not its connection has been started. */
	@Override
	protected ActiveMQConnection createActiveMQConnection(Transport transport, JMSStatsImpl stats) throws Exception {
		return new ActiveMQConnection(transport, getClientIdGenerator(), getConnectionIdGenerator(), stats) {
			@Override
			public Session createSession(boolean transacted, int acknowledgeMode) throws JMSException {
				checkClosedOrFailed();
				ensureConnectionInfoSent();
				return new ActiveMQSession(this, getNextSessionId(), transacted ? Session.SESSION_TRANSACTED : acknowledgeMode, isDispatchAsync(), isAlwaysSessionAsync()) {
					@Override
					public QueueBrowser createBrowser(Queue queue, String messageSelector) throws JMSException {
						final QueueBrowser browser = super.createBrowser(queue, messageSelector);
						return new QueueBrowser() {
							@Override
							public Queue getQueue() throws JMSException {
								return browser.getQueue();
							}

							@Override
							public String getMessageSelector() throws JMSException {
								return browser.getMessageSelector();
							}

							/** The browser's consumer is made here; the session starts to let it read. */
							@Override
							public Enumeration<?> getEnumeration() throws JMSException {
								Enumeration<?> messages = browser.getEnumeration();
								if (!isRunning()) {
									start();
								}
								return messages;
							}

							@Override
							public void close() throws JMSException {
								browser.close();
							}
						};
					}
				};
			}
		};
	}

	/** SSL is not offered by the stand-in server: accepted and ignored. */
	public void setSSLPassword(String password) {
	}

	/** SSL is not offered by the stand-in server: accepted and ignored. */
	public void setSSLIdentity(String identity) {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[;URL=" + m_url + ";clientID=" + getClientID() + ";]";
	}

	private static String X_brokerURL(String url) {
		List<String> urls = new ArrayList<String>();
		for (String u : String.valueOf(url).split(",")) {
			u = u.trim();
			urls.add(u.matches(".*:\\d+$") ? u : u + ":" + TibjmsServer.DEFAULT_PORT);
		}
		if (urls.size() == 1) {
			return urls.get(0);
		}
		return "failover:(" + String.join(",", urls) + ")?randomize=false&startupMaxReconnectAttempts=0&maxReconnectAttempts=0";
	}
}

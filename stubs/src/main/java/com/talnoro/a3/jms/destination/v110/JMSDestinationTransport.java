/**
 * Stand-in for the host tool's JMS destination transport: one connection (from the resource factory, made and
 * started when availability is first asked for) on which it listens to destinations and publishes A3Messages. A
 * published message's header names its destination (JMSDestination, JMSDestinationType), its formatter
 * (JMSMessageType, TextMessage when absent), JMSCorrelationID, JMSType, JMSReplyTo (and JMSReplyToType),
 * JMSDeliveryMode, JMSPriority, JMSExpiration (time to live) and a "properties" field of message properties. It
 * sends requests (see sendRequest) and replies to a received request's reply-to.
 */
package com.talnoro.a3.jms.destination.v110;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.CallingContext;
import com.talnoro.a3.a3core.DefaultTransport;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.TransportContext;
import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.a3.a3utils.configurator.UserLibsPublishFilter;
import com.talnoro.a3.jms.JMSTransport;
import com.talnoro.a3.jms.messages.JMSMessageFormatter;
import com.talnoro.a3.jms.messages.JMSMessageFormatterContext;
import com.talnoro.a3.jms.utils.DynamicJMSMessageDecompiler;
import com.talnoro.a3.jms.utils.IjmsDestinationListener;
import com.talnoro.a3.jms.utils.JMSConfigSettings;
import com.talnoro.a3.jms.utils.JMSMessageDecompiler;
import com.talnoro.a3.jms.utils.JMSMessageManager;
import com.talnoro.a3.jms.utils.JMSResourceFactory;
import com.talnoro.a3.jms.utils.StaticJMSMessageDecompiler;
import com.talnoro.config.Config;
import com.talnoro.eventmonitor.MonitorableEventSource;
import com.talnoro.utils.Wait;
import com.talnoro.utils.throwable.GHException;

public abstract class JMSDestinationTransport<R extends JMSResourceFactory> extends DefaultTransport implements JMSTransport, JMSMessageFormatterContext, MonitorableEventSource {

	/** Destinations made so far, by name. */
	protected final Map<String, Destination> m_destinations = new ConcurrentHashMap<String, Destination>();

	private final CopyOnWriteArrayList<IjmsDestinationListener> m_listeners = new CopyOnWriteArrayList<IjmsDestinationListener>();
	private R m_resourceFactory;
	private JMSMessageDecompiler m_decompiler;
	private Connection m_connection;

	/** Restores the state (restoreState) from the config. */
	public JMSDestinationTransport(Config config) {
		restoreState(config);
	}

	/** Sets the resource factory (setJMSResourceFactory) and any other state from the config. */
	@Override
	public abstract void restoreState(Config config);

	@Override
	public R getJMSResourceFactory() {
		return m_resourceFactory;
	}

	public void setJMSResourceFactory(R resourceFactory) {
		m_resourceFactory = resourceFactory;
	}

	@Override
	public String getTransportID() {
		return getID();
	}

	/** The decompiler of listeners whose settings name no message type; a dynamic one when none is set. */
	public void setJMSDecompiler(JMSMessageDecompiler decompiler) {
		m_decompiler = decompiler;
	}

	/** The filter of the jars the host publishes with the transport; null: all of them. */
	public UserLibsPublishFilter getPluginFilter() {
		return null;
	}

	/** Connects (once) and answers whether the connection is up; why not is in getAvailabilityError. */
	@Override
	public synchronized boolean isAvailable() {
		if (!super.isAvailable()) {
			return false;
		}
		if (m_connection == null) {
			Connection connection = null;
			try {
				connection = getJMSResourceFactory().createConnection(JMSResourceFactory.RUNTIME_CONTEXT);
				connection.start();
				m_connection = connection;
				setAvailabilityError(null);
			} catch (GHException | JMSException e) {
				setAvailabilityError(e.getMessage());
				if (connection != null) {
					try {
						connection.close();
					} catch (JMSException e1) {
						// already failed
					}
				}
				return false;
			}
		}
		return true;
	}

	public Connection getConnection() {
		return m_connection;
	}

	/** Drops the listeners, the destinations and the connection; the next isAvailable connects again. */
	public synchronized void reset() {
		for (IjmsDestinationListener l : m_listeners) {
			l.close();
		}
		m_listeners.clear();
		m_destinations.clear();
		if (m_connection != null) {
			try {
				m_connection.close();
			} catch (JMSException e) {
				// already gone
			}
			m_connection = null;
		}
	}

	@Override
	public void reinitialise() {
		reset();
		super.reinitialise();
	}

	@Override
	public void delete() {
		reset();
		super.delete();
	}

	protected JMSConfigSettings createConfigSettingsForReceive(Config config) {
		return new JMSConfigSettings(config);
	}

	protected JMSMessageDecompiler getJMSDecompiler(JMSConfigSettings settings) {
		if (settings.getMessageType() != null) {
			return new StaticJMSMessageDecompiler(getJMSResourceFactory(), settings.getMessageType(), this);
		}
		return m_decompiler != null ? m_decompiler : new DynamicJMSMessageDecompiler(getJMSResourceFactory(), this);
	}

	protected Destination createDestination(JMSConfigSettings settings) throws GHException {
		String name = settings.getDestinationName();
		Destination destination = name == null ? null : m_destinations.get(name);
		if (destination == null) {
			destination = getJMSResourceFactory().createDestination(name, settings.getDestinationType(), false);
			m_destinations.put(name, destination);
		}
		return destination;
	}

	@Override
	public void addMessageListener(CallingContext context, TransportListener listener, Config config, MessageFormatter formatter) throws GHException {
		addMessageListener(listener, createConfigSettingsForReceive(config), null);
	}

	/** Listens to the settings' destination; decompiler null means getJMSDecompiler(settings). */
	public void addMessageListener(TransportListener listener, JMSConfigSettings settings, JMSMessageDecompiler decompiler) throws GHException {
		if (!isAvailable()) {
			throw new GHException("Transport is not available: " + getAvailabilityError());
		}
		Destination destination = createDestination(settings);
		try {
			IjmsDestinationListener destinationListener = createDestinationListener(destination, settings.getMessageSelector(), listener, decompiler != null ? decompiler : getJMSDecompiler(settings), settings.useDurableSubscription(), settings.getDurableSubscriptionName());
			addDestinationListener(destinationListener);
			destinationListener.start();
		} catch (JMSException e) {
			throw new GHException("Error creating listener: " + e.getMessage(), e);
		}
	}

	protected IjmsDestinationListener createDestinationListener(Destination destination, String filter, TransportListener clientListener, JMSMessageDecompiler decompiler, boolean useDurableSubscription, String durableSubscriptionName) throws GHException, JMSException {
		return new JMSDestinationListener(this, destination, filter, getConnection(), clientListener, decompiler, false, Session.AUTO_ACKNOWLEDGE, useDurableSubscription, durableSubscriptionName);
	}

	public void addDestinationListener(IjmsDestinationListener listener) {
		m_listeners.add(listener);
	}

	@Override
	public void removeMessageListener(CallingContext context, TransportListener listener) {
		for (IjmsDestinationListener l : m_listeners) {
			if (l.getClientListener() == listener) {
				l.close();
				m_listeners.remove(l);
			}
		}
	}

	@Override
	public boolean messageListenersAreEqual(TransportContext context1, Config config1, TransportContext context2, Config config2) {
		JMSConfigSettings s1 = new JMSConfigSettings(config1);
		JMSConfigSettings s2 = new JMSConfigSettings(config2);
		return String.valueOf(s1.getDestinationName()).equals(String.valueOf(s2.getDestinationName()))
				&& s1.getDestinationType() == s2.getDestinationType()
				&& String.valueOf(s1.getMessageSelector()).equals(String.valueOf(s2.getMessageSelector()))
				&& s1.useDurableSubscription() == s2.useDurableSubscription()
				&& String.valueOf(s1.getDurableSubscriptionName()).equals(String.valueOf(s2.getDurableSubscriptionName()));
	}

	/** Whether a listener with these settings shares the messages with other consumers (a queue). */
	public boolean hasQueueSemantics(TransportContext context, Config subscribeConfig) {
		try {
			return createDestination(createConfigSettingsForReceive(subscribeConfig)) instanceof Queue;
		} catch (GHException e) {
			return false;
		}
	}

	@Override
	public synchronized boolean publish(CallingContext context, A3Message message, MessageFormatter formatter, A3Message originalMessage) throws GHException {
		X_checkAvailable();
		return X_send(message, X_destination(message.getHeader(), "JMSDestination"), X_destination(message.getHeader(), "JMSReplyTo"));
	}

	/**
	 * Sends the request with a reply-to: a new temporary queue (or topic) when the header asks for one
	 * (JMSUseTemporary true, or a JMSReplyToType of TemporaryQueue or TemporaryTopic), else the header's
	 * JMSReplyTo. The first message on it goes to the listener; then the reply-to is no longer listened to.
	 */
	@Override
	public synchronized boolean sendRequest(CallingContext context, A3Message request, MessageFormatter requestFormatter, final TransportListener listener, MessageFormatter replyFormatter, Wait maxWait) throws GHException {
		X_checkAvailable();
		com.talnoro.a3.a3core.Message header = request.getHeader();
		String replyType = X_string(header, "JMSReplyToType", "");
		try {
			Destination replyTo;
			if (replyType.startsWith("Temporary") || "true".equals(X_string(header, "JMSUseTemporary", null))) {
				Session session = m_connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
				replyTo = "TemporaryTopic".equals(replyType) ? session.createTemporaryTopic() : session.createTemporaryQueue();
				session.close();
			} else {
				replyTo = X_destination(header, "JMSReplyTo");
			}
			if (replyTo == null) {
				throw new GHException("The request names no JMSReplyTo");
			}
			IjmsDestinationListener replies = createDestinationListener(replyTo, null, new TransportListener() {
				@Override
				public void onMessage(TransportEvent event) {
					removeMessageListener(null, this);
					listener.onMessage(event);
				}

				@Override
				public void destroy() {
				}
			}, m_decompiler != null ? m_decompiler : new DynamicJMSMessageDecompiler(getJMSResourceFactory(), this), false, null);
			addDestinationListener(replies);
			replies.start();
			return X_send(request, X_destination(header, "JMSDestination"), replyTo);
		} catch (JMSException e) {
			throw new GHException("Could not send the request: " + e.getMessage(), e);
		}
	}

	/** Sends the reply to the request's replyDestination, the JMSReplyTo its listener put on it. */
	@Override
	public synchronized boolean sendReply(CallingContext context, A3Message reply, A3Message request, MessageFormatter formatter) throws GHException {
		X_checkAvailable();
		if (!(request.getProperty("replyDestination") instanceof Destination)) {
			throw new GHException("The request has no reply destination");
		}
		return X_send(reply, (Destination) request.getProperty("replyDestination"), X_destination(reply.getHeader(), "JMSReplyTo"));
	}

	private void X_checkAvailable() throws GHException {
		if (!isAvailable()) {
			throw new GHException("Transport is not available: " + getAvailabilityError());
		}
	}

	private boolean X_send(A3Message message, Destination destination, Destination replyTo) throws GHException {
		com.talnoro.a3.a3core.Message header = message.getHeader();
		String type = X_string(header, "JMSMessageType", "javax.jms.TextMessage");
		JMSMessageFormatter jmsFormatter = JMSMessageManager.getMessageManager().getFormatter(type);
		if (jmsFormatter == null) {
			throw new GHException("No JMS message formatter for " + type);
		}
		if (destination == null) {
			throw new GHException("The message names no JMSDestination");
		}
		try {
			Session session = m_connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			try {
				Message jms = jmsFormatter.compileToJMSMessage(session, message, this);
				jms.setJMSCorrelationID(X_string(header, "JMSCorrelationID", null));
				jms.setJMSType(X_string(header, "JMSType", null));
				jms.setJMSReplyTo(replyTo);
				MessageField properties = header.get("properties");
				if (properties != null && properties.getValue() instanceof com.talnoro.a3.a3core.Message) {
					for (MessageField p : properties.getMessageValue()) {
						jms.setObjectProperty(p.getName(), p.getValue());
					}
				}
				MessageProducer producer = session.createProducer(destination);
				producer.send(jms, Integer.parseInt(X_string(header, "JMSDeliveryMode", String.valueOf(Message.DEFAULT_DELIVERY_MODE))),
						Integer.parseInt(X_string(header, "JMSPriority", String.valueOf(Message.DEFAULT_PRIORITY))),
						Long.parseLong(X_string(header, "JMSExpiration", String.valueOf(Message.DEFAULT_TIME_TO_LIVE))));
				return true;
			} finally {
				session.close();
			}
		} catch (JMSException | NumberFormatException e) {
			throw new GHException("Could not send the message: " + e.getMessage(), e);
		}
	}

	private static String X_string(com.talnoro.a3.a3core.Message header, String name, String defaultValue) {
		MessageField field = header.get(name);
		return field == null || field.getValue() == null || "".equals(field.getValue().toString()) ? defaultValue : field.getValue().toString();
	}

	private Destination X_destination(com.talnoro.a3.a3core.Message header, String name) throws GHException {
		String destination = X_string(header, name, null);
		if (destination == null) {
			return null;
		}
		String type = X_string(header, name + "Type", null);
		return getJMSResourceFactory().createDestination(destination, JMSConfigSettings.TOPIC.equals(type) ? 1 : JMSConfigSettings.QUEUE.equals(type) ? 0 : -1, false);
	}
}

/**
 * Stand-in for the TIBCO EMS server: an embedded ActiveMQ broker listening on 127.0.0.1 at a port (7222 by default).
 * For every message sent to a queue or topic X it publishes a MapMessage on the topic $sys.monitor.Q.r.X or
 * $sys.monitor.T.r.X, with the string properties target_dest_name (X) and replyTo (the reply-to name, if any) and the
 * bytes message_bytes (the message, see Tibjms.createFromBytes), under the message's own JMSMessageID. It counts each
 * destination's, route's and its own inbound (sent) and outbound (delivered) messages and bytes, with rates, and
 * answers TibjmsAdmin's requests on the queue $sys.admin from them. Arguments: [port] then any of queue:NAME and
 * topic:NAME (static destinations), route:URL (a route, a duplex network bridge, to another such server) and
 * user:NAME:PASSWORD (once any user is given, only those users may connect, with their passwords).
 */
package com.tibco.tibjms;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.activemq.broker.Broker;
import org.apache.activemq.broker.BrokerFilter;
import org.apache.activemq.broker.BrokerPlugin;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.ConnectionContext;
import org.apache.activemq.broker.ProducerBrokerExchange;
import org.apache.activemq.broker.TransportConnector;
import org.apache.activemq.broker.region.Destination;
import org.apache.activemq.broker.region.DestinationFilter;
import org.apache.activemq.broker.region.Region;
import org.apache.activemq.broker.region.RegionBroker;
import org.apache.activemq.broker.region.Subscription;
import org.apache.activemq.command.ActiveMQDestination;
import org.apache.activemq.command.ActiveMQMapMessage;
import org.apache.activemq.command.ActiveMQObjectMessage;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.apache.activemq.command.ConnectionInfo;
import org.apache.activemq.command.ConsumerId;
import org.apache.activemq.command.ConsumerInfo;
import org.apache.activemq.command.Message;
import org.apache.activemq.command.MessageDispatch;
import org.apache.activemq.command.ProducerInfo;
import org.apache.activemq.network.NetworkConnector;
import org.apache.activemq.state.ProducerState;

import com.tibco.tibjms.admin.TibjmsAdmin;

public class TibjmsServer {
	public static final int DEFAULT_PORT = 7222;
	/** Milliseconds between two samples of the rates. */
	public static final long RATE_INTERVAL = 1000;
	/** The queue of TibjmsAdmin's requests. */
	public static final String ADMIN_QUEUE = "$sys.admin";

	private static final Map<Integer, TibjmsServer> s_running = new ConcurrentHashMap<Integer, TibjmsServer>();
	private static final AtomicInteger s_unnamed = new AtomicInteger();

	private final BrokerService m_broker = new BrokerService();
	private final TransportConnector m_connector;
	private final Set<ActiveMQDestination> m_static = new HashSet<ActiveMQDestination>();
	private final Map<NetworkConnector, String> m_routes = new LinkedHashMap<NetworkConnector, String>();
	private final Map<String, Traffic> m_traffic = new ConcurrentHashMap<String, Traffic>();
	private final Map<String, String> m_users = new ConcurrentHashMap<String, String>();
	private final Traffic m_total = new Traffic();
	private Timer m_timer;
	private long m_startTime;
	private int m_port;

	/** port 0 picks a free port (see getURL once started). */
	public TibjmsServer(int port, String... config) throws Exception {
		String name = "EMS-SERVER-" + (port != 0 ? port : "A" + s_unnamed.incrementAndGet());
		m_broker.setBrokerName(name);
		m_broker.setPersistent(false);
		m_broker.setUseJmx(false);
		m_broker.setUseShutdownHook(false);
		m_broker.setDataDirectoryFile(new File(System.getProperty("java.io.tmpdir"), name));
		m_connector = m_broker.addConnector("tcp://127.0.0.1:" + port);
		for (String c : config) {
			String value = c.substring(c.indexOf(':') + 1);
			if (c.startsWith("queue:")) {
				m_static.add(new ActiveMQQueue(value));
			} else if (c.startsWith("topic:")) {
				m_static.add(new ActiveMQTopic(value));
			} else if (c.startsWith("route:")) {
				NetworkConnector route = m_broker.addNetworkConnector("static:(" + value + ")");
				route.setName("route" + (m_routes.size() + 1));
				route.setDuplex(true);
				route.setExcludedDestinations(Arrays.<ActiveMQDestination>asList(new ActiveMQQueue("$sys.>"), new ActiveMQTopic("$sys.>")));
				m_routes.put(route, value);
			} else if (c.startsWith("user:") && value.indexOf(':') > 0) {
				m_users.put(value.substring(0, value.indexOf(':')), value.substring(value.indexOf(':') + 1));
			} else {
				throw new IllegalArgumentException("Expected queue:NAME, topic:NAME, route:URL or user:NAME:PASSWORD, not " + c);
			}
		}
		m_broker.setPlugins(new BrokerPlugin[] {broker -> new Monitor(broker)});
		m_broker.setDestinations(m_static.toArray(new ActiveMQDestination[0]));
	}

	public static void main(String[] args) throws Exception {
		TibjmsServer server = new TibjmsServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT, Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				server.stop();
			} catch (Exception e) {
				// exiting anyway
			}
		}));
		System.out.println("EMS stand-in server " + server.getName() + " listening on " + server.getURL());
		server.m_broker.waitUntilStopped();
	}

	public synchronized void start() throws Exception {
		m_broker.start();
		m_broker.waitUntilStarted();
		m_port = m_connector.getConnectUri().getPort();
		m_startTime = System.currentTimeMillis();
		m_timer = new Timer(getName() + "-rates", true);
		m_timer.schedule(new TimerTask() {
			@Override
			public void run() {
				m_total.sample();
				for (Traffic t : m_traffic.values()) {
					t.sample();
				}
			}
		}, RATE_INTERVAL, RATE_INTERVAL);
		s_running.put(m_port, this);
	}

	public synchronized void stop() throws Exception {
		s_running.remove(m_port, this);
		if (m_timer != null) {
			m_timer.cancel();
		}
		m_broker.stop();
		m_broker.waitUntilStopped();
	}

	/** The running server in this JVM that listens at one of the EMS URLs in url ("tcp://host:port,…"), or null. */
	public static TibjmsServer find(String url) {
		for (String u : String.valueOf(url).split(",")) {
			String hostPort = u.trim().replaceFirst("^[A-Za-z]+://", "");
			int colon = hostPort.lastIndexOf(':');
			try {
				TibjmsServer server = s_running.get(colon < 0 ? DEFAULT_PORT : Integer.parseInt(hostPort.substring(colon + 1)));
				if (server != null && InetAddress.getByName(colon < 0 ? hostPort : hostPort.substring(0, colon)).isLoopbackAddress()) {
					return server;
				}
			} catch (NumberFormatException | UnknownHostException e) {
				// not this one
			}
		}
		return null;
	}

	public boolean isRunning() {
		return s_running.get(m_port) == this && m_broker.isStarted();
	}

	public String getURL() {
		return "tcp://127.0.0.1:" + m_port;
	}

	public String getName() {
		return m_broker.getBrokerName();
	}

	public long getStartTime() {
		return m_startTime;
	}

	public BrokerService getBrokerService() {
		return m_broker;
	}

	public int getConnectionCount() {
		return m_connector.connectionCount();
	}

	/** Whether the destination was named on the command line (else it was made on demand). */
	public boolean isStatic(ActiveMQDestination destination) {
		return m_static.contains(destination);
	}

	/** The routes, each with the URL it was given. */
	public Map<NetworkConnector, String> getRoutes() {
		return m_routes;
	}

	/** The queues and topics (temporary ones included) that clients use: no $sys.* nor ActiveMQ.* ones. */
	public List<Destination> getDestinations() {
		RegionBroker regions = (RegionBroker) m_broker.getRegionBroker();
		List<Destination> result = new ArrayList<Destination>();
		for (Region region : new Region[] {regions.getQueueRegion(), regions.getTopicRegion(), regions.getTempQueueRegion(), regions.getTempTopicRegion()}) {
			for (Destination d : region.getDestinationMap().values()) {
				while (d instanceof DestinationFilter) {
					d = ((DestinationFilter) d).getNext();
				}
				if (X_isUser(d.getActiveMQDestination())) {
					result.add(d);
				}
			}
		}
		return result;
	}

	/** The whole server's traffic (to and from its client destinations). */
	public Traffic getTraffic() {
		return m_total;
	}

	/** A destination's traffic, by ActiveMQDestination.getQualifiedName(), or a route's, by "route:" and its connector's name. */
	public Traffic getTraffic(String key) {
		return m_traffic.computeIfAbsent(key, k -> new Traffic());
	}

	private static boolean X_isUser(ActiveMQDestination destination) {
		return destination != null && !destination.getPhysicalName().startsWith("$sys.") && !destination.getPhysicalName().startsWith("ActiveMQ.");
	}

	private static long X_size(Message message) {
		return (message.getContent() == null ? 0 : message.getContent().getLength())
				+ (message.getMarshalledProperties() == null ? 0 : message.getMarshalledProperties().getLength());
	}

	/** A network bridge's connections have client IDs that start with its connector's name and "_". */
	private static String X_route(ConnectionContext context) {
		return "route:" + String.valueOf(context.getClientId()).split("_")[0];
	}

	/** Cumulative inbound and outbound message and byte counts, and their rates per second over the last RATE_INTERVAL. */
	public static final class Traffic {
		private final long[] m_counts = new long[4];
		private final long[] m_last = new long[4];
		private final long[] m_rates = new long[4];

		synchronized void add(boolean inbound, long bytes) {
			int i = inbound ? 0 : 2;
			m_counts[i]++;
			m_counts[i + 1] += bytes;
		}

		synchronized void sample() {
			for (int i = 0; i < 4; i++) {
				m_rates[i] = (m_counts[i] - m_last[i]) * 1000 / RATE_INTERVAL;
				m_last[i] = m_counts[i];
			}
		}

		/** {messages, bytes, messages per second, bytes per second}, inbound or outbound. */
		public synchronized long[] get(boolean inbound) {
			int i = inbound ? 0 : 2;
			return new long[] {m_counts[i], m_counts[i + 1], m_rates[i], m_rates[i + 1]};
		}
	}

	/** The broker plug-in: checks users, counts traffic and publishes the monitor messages. */
	private class Monitor extends BrokerFilter {
		private final Set<ConsumerId> m_browsers = ConcurrentHashMap.newKeySet();
		private final Map<ConsumerId, String> m_routeConsumers = new ConcurrentHashMap<ConsumerId, String>();
		private final AtomicInteger m_monitorConsumers = new AtomicInteger();

		Monitor(Broker next) {
			super(next);
		}

		@Override
		public void addConnection(ConnectionContext context, ConnectionInfo info) throws Exception {
			if (!m_users.isEmpty() && !context.isNetworkConnection() && (info.getUserName() == null || !String.valueOf(info.getPassword()).equals(m_users.get(info.getUserName())))) {
				throw new SecurityException("User name [" + info.getUserName() + "] or password is invalid.");
			}
			super.addConnection(context, info);
		}

		@Override
		public Subscription addConsumer(ConnectionContext context, ConsumerInfo info) throws Exception {
			Subscription subscription = super.addConsumer(context, info);
			if (info.isBrowser()) {
				m_browsers.add(info.getConsumerId());
			}
			if (context.isNetworkConnection()) {
				m_routeConsumers.put(info.getConsumerId(), X_route(context));
			}
			if (X_isMonitor(info.getDestination())) {
				m_monitorConsumers.incrementAndGet();
			}
			return subscription;
		}

		@Override
		public void removeConsumer(ConnectionContext context, ConsumerInfo info) throws Exception {
			super.removeConsumer(context, info);
			m_browsers.remove(info.getConsumerId());
			m_routeConsumers.remove(info.getConsumerId());
			if (X_isMonitor(info.getDestination())) {
				m_monitorConsumers.decrementAndGet();
			}
		}

		@Override
		public void send(ProducerBrokerExchange exchange, Message message) throws Exception {
			ActiveMQDestination destination = message.getDestination();
			if (destination != null && destination.isQueue() && destination.getPhysicalName().equals(ADMIN_QUEUE)) {
				X_answer(message);
				return;
			}
			super.send(exchange, message);
			if (!X_isUser(destination)) {
				return;
			}
			long size = X_size(message);
			m_total.add(true, size);
			getTraffic(destination.getQualifiedName()).add(true, size);
			if (exchange.getConnectionContext().isNetworkConnection()) {
				getTraffic(X_route(exchange.getConnectionContext())).add(true, size);
			}
			if (m_monitorConsumers.get() > 0) {
				X_publish(message, destination);
			}
		}

		@Override
		public void preProcessDispatch(MessageDispatch dispatch) {
			super.preProcessDispatch(dispatch);
			Message message = dispatch.getMessage();
			if (message == null || !X_isUser(message.getDestination()) || m_browsers.contains(dispatch.getConsumerId())) {
				return;
			}
			long size = X_size(message);
			m_total.add(false, size);
			getTraffic(message.getDestination().getQualifiedName()).add(false, size);
			String route = m_routeConsumers.get(dispatch.getConsumerId());
			if (route != null) {
				getTraffic(route).add(false, size);
			}
		}

		private boolean X_isMonitor(ActiveMQDestination destination) {
			return destination != null && destination.getPhysicalName().startsWith("$sys.monitor.");
		}

		private void X_publish(Message message, ActiveMQDestination destination) throws Exception {
			ActiveMQMapMessage monitor = new ActiveMQMapMessage();
			monitor.setBytes("message_bytes", Tibjms.toBytes(message));
			monitor.setStringProperty("target_dest_name", destination.getPhysicalName());
			if (message.getReplyTo() != null) {
				monitor.setStringProperty("replyTo", message.getReplyTo().getPhysicalName());
			}
			monitor.setDestination(new ActiveMQTopic("$sys.monitor." + (destination.isQueue() ? "Q" : "T") + ".r." + destination.getPhysicalName()));
			X_send(monitor, message);
		}

		/** Answers an admin request on its reply-to. */
		private void X_answer(Message request) throws Exception {
			if (request.getReplyTo() == null) {
				return;
			}
			ActiveMQObjectMessage answer = new ActiveMQObjectMessage();
			answer.setObject(TibjmsAdmin.answer(TibjmsServer.this, (String) request.getProperty("request")));
			answer.setDestination(request.getReplyTo());
			answer.setCorrelationId(request.getMessageId().toString());
			X_send(answer, request);
		}

		/** Sends a message of the server's own, under the ID of the message it stems from. */
		private void X_send(Message own, Message cause) throws Exception {
			own.setMessageId(cause.getMessageId().copy());
			own.setProducerId(cause.getProducerId());
			own.setTimestamp(cause.getTimestamp());
			own.setPersistent(false);
			own.setResponseRequired(false);
			ConnectionContext context = getAdminConnectionContext().copy();
			context.setProducerFlowControl(false);
			ProducerBrokerExchange exchange = new ProducerBrokerExchange();
			exchange.setConnectionContext(context);
			exchange.setMutable(true);
			exchange.setProducerState(new ProducerState(new ProducerInfo()));
			super.send(exchange, own);
		}
	}
}

/*
 * Tests the EMS plug-in against one embedded server that is started once for the whole class. It
 * covers the plug-in's extension answers, destination transports over a direct or a JNDI
 * connection, and listening: participate or watch, selectors, durable subscriptions and a shared
 * session. It also covers request/reply, event monitors, the domain monitor provider, the
 * configuration panes, and the data the transport resource gives the probe and the network model.
 * Every transport is built through X_transport, which records it so deleteTransports deletes it
 * after each test. startServer reads the server's port once, and X_direct and X_jndi put it into
 * connection URLs. X_message builds each sent message as a header (JMS fields plus a nested
 * "properties" message) and a body. X_text and X_property read those parts back from what arrives.
 */
package com.talnoro.a3.tibco.ems;

import static com.talnoro.testsupport.TestSupport.assertEveryExtensionAnswered;
import static com.talnoro.testsupport.TestSupport.findAll;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TextMessage;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.activemq.broker.region.Destination;
import org.apache.activemq.broker.region.Subscription;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.a3core.TransportTemplate.Feature;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.a3.jms.JMSMessagePlugin;
import com.talnoro.a3.jms.gui.JMSConsumerPane;
import com.talnoro.a3.jms.gui.JMSPaneFactory;
import com.talnoro.a3.jms.utils.JMSUtils;
import com.talnoro.a3.tibco.ems.eventmonitor.EMSDomainMonitorProvider;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.eventmonitor.DirectionType;
import com.talnoro.eventmonitor.EventMonitorConfigEditor;
import com.talnoro.eventmonitor.MonitorEntry;
import com.talnoro.eventmonitor.UnmaskedMonitorEvent;
import com.talnoro.ghTester.applicationmodel.ApplicationModelRoot;
import com.talnoro.ghTester.applicationmodel.extensions.ApplicationModelPlugin;
import com.talnoro.ghTester.architectureschool.model.InfrastructureComponentDefinition;
import com.talnoro.ghTester.architectureschool.model.InfrastructureComponentEditor;
import com.talnoro.ghTester.architectureschool.ui.contribution.LogicalResourceUIContribution;
import com.talnoro.ghTester.component.model.MEPProperties;
import com.talnoro.ghTester.domainmodel.extensions.DomainModelPhysicalItemPlugin;
import com.talnoro.ghTester.editableresources.extensions.EditableResourcePlugin;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.resourceviewer.PageProvider;
import com.talnoro.ghTester.network.extensions.NetworkModelPlugin;
import com.talnoro.ghTester.probe.extensions.EditableResourceProbePropertySourceFactoryPlugin;
import com.talnoro.ghTester.probe.extensions.ProbeConfigFactoryPlugin;
import com.talnoro.ghTester.probe.model.ProbeConfigFactory;
import com.talnoro.ghTester.probe.model.ProbePropertySource;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.recordingstudio.extensions.MonitorableSourcePlugin;
import com.talnoro.ghTester.recordingstudio.model.IMonitorDefinition;
import com.talnoro.ghTester.recordingstudio.model.OperationMonitorProvider;
import com.talnoro.ghTester.recordingstudio.model.UnboundTransportException;
import com.talnoro.tags.DefaultTagDataStore;
import com.talnoro.tags.TagSupport;
import com.talnoro.testsupport.TestSupport.MonitorEvents;
import com.talnoro.testsupport.TestSupport.TransportEvents;
import com.talnoro.type.NativeTypes;
import com.talnoro.type.TypePlugin;
import com.talnoro.utils.GeneralUtils;
import com.talnoro.utils.throwable.GHException;
import com.tibco.tibjms.TibjmsQueueConnectionFactory;
import com.tibco.tibjms.TibjmsServer;

public class EMSPluginTest {

	/**
	 * Extension ID under which the plug-in answers the transport template that every transport
	 * here is created from.
	 */
	private static final String TEMPLATE = "com.talnoro.a3.tibco.ems.EMSDestinationTransportTemplate";
	/**
	 * Written into the direct connection config, and expected back unchanged after the
	 * configuration pane's save/restore round trip.
	 */
	private static final String QUEUE_FACTORY = "com.tibco.tibjms.TibjmsQueueConnectionFactory";

	/**
	 * One server shared by every test in the class. A message left on a destination by one test
	 * could still be there for a later test that uses the same destination name.
	 */
	private static TibjmsServer s_server;
	/**
	 * Read back from the server once in startServer, not fixed, so every URL built here points at
	 * whatever port the server reports.
	 */
	private static int s_port;

	private final EMSPlugin m_plugin = new EMSPlugin();
	/**
	 * Each transport made through X_transport, kept so that deleteTransports can delete them all
	 * after the test.
	 */
	private final List<Transport> m_transports = new ArrayList<Transport>();
	/**
	 * Tag support backed by an in-memory tag store, handed to every pane the panes test creates.
	 */
	private final TagSupport m_tagSupport = new TagSupport(new DefaultTagDataStore());

	@BeforeClass
	public static void startServer() throws Exception {
		// The tests connect as admin/secret and look up jndi.queue through JNDI. These constructor
		// arguments must stay in line with those values, or the availability and JNDI tests fail.
		s_server = new TibjmsServer(0, "user:admin:secret", "queue:jndi.queue");
		s_server.start();
		s_port = Integer.parseInt(s_server.getURL().replaceAll(".*:", ""));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		s_server.stop();
	}

	@After
	public void deleteTransports() {
		// Runs after every test, passed or failed, so transports from one test do not keep
		// listeners or sessions open on the shared server.
		for (Transport t : m_transports) {
			t.delete();
		}
	}

	/**
	 * Builds a connection config with an active "directConnection" child that holds the broker
	 * URL, factory class and user. The password is stored encrypted through JMSUtils, the form the
	 * pane test later decrypts back to plain text. Passing "wrong" gives the config the refusal
	 * test expects to fail.
	 */
	private static Config X_direct(String password) {
		Config config = new SimpleXMLConfig();
		Config direct = X_child(config, "directConnection");
		direct.set("active", true);
		direct.set("brokerURL", "tcp://127.0.0.1:" + s_port);
		direct.set("connectionFactory", QUEUE_FACTORY);
		direct.set("userName", "admin");
		direct.set("password", JMSUtils.getEncryptedPassword(password));
		return config;
	}

	/**
	 * Puts the JNDI settings at the top level and adds a "directConnection" child with active set
	 * to false. The direct branch is then switched off, and EMSResourceFactory reports isJndi for
	 * a config saved from it.
	 */
	private static Config X_jndi() {
		Config config = new SimpleXMLConfig();
		config.set("icf", "com.tibco.tibjms.naming.TibjmsInitialContextFactory");
		config.set("url", "tibjmsnaming://127.0.0.1:" + s_port);
		config.set("cf", "QueueConnectionFactory");
		config.set("User", "admin");
		config.set("Password", JMSUtils.getEncryptedPassword("secret"));
		X_child(config, "directConnection").set("active", false);
		return config;
	}

	/**
	 * Creates the child from the parent and attaches it before returning it, so calls can nest.
	 * For example, X_child(X_child(monitor, "filter"), "messageProperties") builds
	 * filter/messageProperties under the monitor config.
	 */
	private static Config X_child(Config parent, String name) {
		Config child = parent.createNew(name);
		parent.addChild(child);
		return child;
	}

	/**
	 * The transport is recorded before it is returned, so it is deleted after the test even if the
	 * test fails right after creating it.
	 */
	private EMSDestinationTransport X_transport(Config config) throws GHException {
		EMSDestinationTransport transport = (EMSDestinationTransport) ((TransportTemplate) m_plugin.getInstance(TEMPLATE)).create(config);
		m_transports.add(transport);
		return transport;
	}

	/** A listener's settings: destination, type, watch or participate, then key/value pairs. */
	private static Config X_listener(String destination, String type, String watchParticipate, String... values) {
		Config config = new SimpleXMLConfig();
		config.set("JMSDestination", destination);
		config.set("JMSDestinationType", type);
		config.set("watchParticipate", watchParticipate);
		// The values come in key/value pairs: ("JMSMessageSelector", "color = 'red'") sets one
		// key. An odd count throws ArrayIndexOutOfBoundsException on values[i + 1].
		for (int i = 0; i < values.length; i += 2) {
			config.set(values[i], values[i + 1]);
		}
		return config;
	}

	/**
	 * Registers a collector with null for the other arguments and returns it. Tests then take
	 * arrivals from it in order with next().
	 */
	private static TransportEvents X_listen(Transport transport, Config config) throws GHException {
		TransportEvents received = new TransportEvents();
		transport.addMessageListener(null, received, config, null);
		return received;
	}

	/** Sends a message (of the given JMS type, with the body fields) with the key/value pairs: JMS headers, else properties. */
	private static void X_send(Transport transport, String destination, String type, String messageType, MessageField[] body, String... properties) throws GHException {
		// The publish result is asserted, so a send the transport refuses fails the test at the
		// point of sending.
		assertTrue(transport.publish(null, X_message(destination, type, messageType, body, properties), null, null));
	}

	/**
	 * Sorts each key/value pair by prefix: keys that start with "JMS" go into the header, and all
	 * others go into the nested properties message. For example, ("JMSReplyTo", "service.reply",
	 * "kind", "a") puts JMSReplyTo in the header and kind under properties.
	 */
	private static A3Message X_message(String destination, String type, String messageType, MessageField[] body, String... properties) {
		DefaultMessage header = new DefaultMessage();
		header.add(new MessageField("JMSDestination", destination));
		header.add(new MessageField("JMSDestinationType", type));
		header.add(new MessageField("JMSMessageType", messageType));
		DefaultMessage props = new DefaultMessage();
		for (int i = 0; i < properties.length; i += 2) {
			if (properties[i].startsWith("JMS")) {
				header.add(new MessageField(properties[i], properties[i + 1]));
			} else {
				props.add(new MessageField(properties[i], properties[i + 1]));
			}
		}
		// The properties travel as a message-valued header field named "properties". X_property
		// reads received properties back from that same place.
		header.add(new MessageField("properties", props));
		DefaultMessage content = new DefaultMessage();
		for (MessageField f : body) {
			content.add(f);
		}
		return new A3Message(header, content);
	}

	/**
	 * The destination type is always Queue. The destination may be null, as the replies sent
	 * through sendReply pass it.
	 */
	private static A3Message X_textMessage(String destination, String text, String... properties) {
		return X_message(destination, "Queue", "javax.jms.TextMessage", new MessageField[] {new MessageField("text", text)}, properties);
	}

	private static void X_sendText(Transport transport, String destination, String type, String text, String... properties) throws GHException {
		X_send(transport, destination, type, "javax.jms.TextMessage", new MessageField[] {new MessageField("text", text)}, properties);
	}

	/**
	 * The event's error is used as the assertion message, so a failed receive shows its cause.
	 * Only then is the body's "text" field read.
	 */
	private static String X_text(TransportEvent event) {
		assertNull(event.getError(), event.getError());
		return (String) event.getMessage().getBody().get("text").getValue();
	}

	/**
	 * Reads a property back from the nested header message where X_message put it.
	 */
	private static Object X_property(A3Message message, String name) {
		return message.getHeader().get("properties").getMessageValue().get(name).getValue();
	}

	@Test
	public void everyExtensionIsAnsweredWithTheTemplateFormatterMessagePluginsAndTypes() throws Exception {
		// Startup must come before the extension check. Shutdown runs only if every assertion
		// passes.
		m_plugin.startup();
		assertEveryExtensionAnswered(m_plugin);
		assertEquals("TIBCO EMS", m_plugin.getDescription());

		TransportTemplate template = (TransportTemplate) m_plugin.getInstance(TEMPLATE);
		assertEquals("TIBCO EMS", template.getName());
		assertTrue(template.isSupported(Feature.DURABLE));
		assertTrue(template.isSupported(Feature.CONSUMER));
		assertEquals("EMS.jms.message", template.getCompiledType().next());
		assertEquals("com/talnoro/tibco/16x16_tibcoemsdomain.png", template.getIconURL());
		assertNotNull(getClass().getClassLoader().getResource(template.getIconURL()));
		assertEquals("TIBCO EMS tcp://h:7222", template.getLongDescription(X_config("directConnection", "active", "true", "brokerURL", "tcp://h:7222")));

		MessageFieldNode header = new MessageFieldNode("", NativeTypes.MESSAGE.getInstance());
		MessageFieldNode replyTo = new MessageFieldNode("JMSReplyTo", NativeTypes.STRING.getInstance());
		// A JMSReplyTo that holds a temporary-destination name must be cleared to an empty
		// expression by the template's transformer. This lets a reused header ask for a new
		// temporary reply queue, as the request/reply test shows.
		replyTo.setExpression("$TMP$.client.1", replyTo.getType());
		header.addChild(replyTo);
		template.getTransformer().transform(header);
		assertEquals("", replyTo.getExpression());

		MessageFormatter formatter = (MessageFormatter) m_plugin.getInstance("com.talnoro.a3.tibco.ems.EMSMessageFormatter");
		assertEquals("EMS_JMS_Message", formatter.getID());
		assertEquals("EMS.jms.message", formatter.getCompiledType());
		assertTrue(formatter.isDynamic());

		// Each kind has a message plugin "EMS.<kind>Message", bound to the EMS template and typed
		// javax.jms.<kind>Message, whose formatter uses the same type. Each kind also has a types
		// plugin "EMS.<kind>Message.types" that names that message type as its formatter.
		for (String kind : new String[] {"Text", "Map", "Bytes", "Object"}) {
			JMSMessagePlugin plugin = (JMSMessagePlugin) m_plugin.getInstance("EMS." + kind + "Message");
			assertEquals("EMS.transport.template", plugin.getTemplateID());
			assertEquals("javax.jms." + kind + "Message", plugin.getMessageType().getID());
			assertEquals(plugin.getMessageType().getID(), plugin.getFormatter().getMessageType());
			TypePlugin types = (TypePlugin) m_plugin.getInstance("EMS." + kind + "Message.types");
			assertEquals("javax.jms." + kind + "Message", types.getMessageFormatterID());
		}
		// The XML types plugin has no message class of its own and uses the text message
		// formatter.
		assertEquals("javax.jms.TextMessage", ((TypePlugin) m_plugin.getInstance("EMS.XMLMessage.types")).getMessageFormatterID());
		// The bytes message type mapper maps an INT to a STRING.
		assertEquals(NativeTypes.STRING.getInstance(), ((TypePlugin) m_plugin.getInstance("EMS.BytesMessage.types")).getTypeMapper().mapType(NativeTypes.INT.getInstance()));
		m_plugin.shutdown();
	}

	private static Config X_config(String child, String... values) {
		Config config = new SimpleXMLConfig();
		Config target = X_child(config, child);
		for (int i = 0; i < values.length; i += 2) {
			target.set(values[i], values[i + 1]);
		}
		return config;
	}

	@Test
	public void directConnectionSendsToAQueueWithASelectorAndToATopic() throws Exception {
		EMSDestinationTransport transport = X_transport(X_direct("secret"));
		assertTrue(transport.getAvailabilityError(), transport.isAvailable());
		// Only the queue listener has a selector, so only messages with property color = 'red'
		// reach it.
		TransportEvents queue = X_listen(transport, X_listener("orders", "Queue", EMSConstants.PARTICIPATE, "JMSMessageSelector", "color = 'red'"));
		TransportEvents topic = X_listen(transport, X_listener("prices", "Topic", EMSConstants.PARTICIPATE));
		assertTrue(transport.hasQueueSemantics(null, X_listener("orders", "Queue", EMSConstants.PARTICIPATE)));
		assertFalse(transport.hasQueueSemantics(null, X_listener("prices", "Topic", EMSConstants.PARTICIPATE)));

		// The blue order is sent first. It does not match the selector, so it stays on the queue,
		// and the red order sent after it is the first one the listener receives.
		X_sendText(transport, "orders", "Queue", "blue order", "color", "blue");
		X_sendText(transport, "orders", "Queue", "red order", "color", "red");
		X_sendText(transport, "prices", "Topic", "price 10");
		TransportEvent red = queue.next();
		assertEquals("red order", X_text(red));
		assertEquals("orders", red.getMessage().getHeader().get("JMSDestination").getValue());
		assertEquals("red", X_property(red.getMessage(), "color"));
		assertNotNull(red.getMessage().getHeader().get("rcvdTimestamp"));
		assertEquals("price 10", X_text(topic.next()));
		// The blue order must not reach the selecting listener.
		queue.none(700);

		// Once the selecting listener is removed, a new listener with no selector gets the blue
		// order that was still waiting.
		transport.removeMessageListener(null, queue);
		TransportEvents all = X_listen(transport, X_listener("orders", "Queue", EMSConstants.PARTICIPATE));
		assertEquals("blue order", X_text(all.next()));
	}

	@Test
	public void jndiConnectionWithADurableSubscriptionAndOneSharedSession() throws Exception {
		Config config = X_jndi();
		// Under JMS a durable subscription is identified by client ID together with subscription
		// name, so both are set for the "news" topic.
		config.set("clientID", "ems-test-client");
		// With consumer session reuse, both listeners below should share one session on the
		// server.
		X_child(config, "sessionSettings").set("reuseConsumerSession", true);
		EMSDestinationTransport transport = X_transport(config);
		assertTrue(transport.getAvailabilityError(), transport.isAvailable());
		Config durable = X_listener("news", "Topic", EMSConstants.PARTICIPATE, "durable", "true", "durableName", "reader");
		TransportEvents first = X_listen(transport, durable);
		TransportEvents queue = X_listen(transport, X_listener("jndi.queue", "Queue", EMSConstants.PARTICIPATE));

		// Collects the parent ID of each consumer on the two destinations, that is, the session it
		// belongs to. One parent ID for two consumers means the session is shared.
		Set<Object> sessions = new HashSet<Object>();
		for (Destination d : s_server.getDestinations()) {
			if (d.getName().equals("news") || d.getName().equals("jndi.queue")) {
				for (Subscription s : d.getConsumers()) {
					sessions.add(s.getConsumerInfo().getConsumerId().getParentId());
				}
			}
		}
		assertEquals(2, s_server.getDestinations().stream().filter(d -> d.getName().equals("news") || d.getName().equals("jndi.queue")).mapToInt(d -> d.getConsumers().size()).sum());
		assertEquals(1, sessions.size());

		X_sendText(transport, "jndi.queue", "Queue", "on the queue");
		assertEquals("on the queue", X_text(queue.next()));
		X_sendText(transport, "news", "Topic", "first");
		assertEquals("first", X_text(first.next()));

		// The durable listener is removed, and a message is published while nothing listens on the
		// topic.
		transport.removeMessageListener(null, first);
		X_sendText(transport, "news", "Topic", "while away");
		// Listening again with the same durable config must deliver the message published while
		// away. This shows the subscription kept it.
		TransportEvents again = X_listen(transport, durable);
		assertEquals("while away", X_text(again.next()));
	}

	@Test
	public void messagePluginsSendAndReceiveEachKind() throws Exception {
		EMSDestinationTransport transport = X_transport(X_direct("secret"));
		TransportEvents received = X_listen(transport, X_listener("kinds", "Queue", EMSConstants.PARTICIPATE));
		// The bodies line up with kinds by index: text, then two map entries, then bytes, then an
		// object.
		MessageField[][] bodies = {{new MessageField("text", "hello")}, {new MessageField("amount", 5), new MessageField("name", "x")}, {new MessageField("bytes", new byte[] {1, 2, 3})}, {new MessageField("object", 42L)}};
		String[] kinds = {"Text", "Map", "Bytes", "Object"};
		for (int i = 0; i < kinds.length; i++) {
			JMSMessagePlugin plugin = (JMSMessagePlugin) m_plugin.getInstance("EMS." + kinds[i] + "Message");
			X_send(transport, "kinds", "Queue", plugin.getMessageType().getID(), bodies[i]);
			A3Message message = received.next().getMessage();
			assertEquals(plugin.getFormatter().getMessageType(), message.getHeader().get("JMSMessageType").getValue());
			for (MessageField expected : bodies[i]) {
				Object actual = message.getBody().get(expected.getName()).getValue();
				// Byte arrays are compared by content with assertArrayEquals, because assertEquals
				// on arrays compares references.
				if (actual instanceof byte[]) {
					assertArrayEquals((byte[]) expected.getValue(), (byte[]) actual);
				} else {
					assertEquals(expected.getValue(), actual);
				}
			}
		}
	}

	@Test
	public void watchingAQueueSeesWhatIsOnItAndWhatArrivesOnceWithoutConsumingIt() throws Exception {
		EMSDestinationTransport sender = X_transport(X_direct("secret"));
		// Both messages are on the queue before any watcher exists, so what the watchers see first
		// is what was already queued.
		X_sendText(sender, "watched", "Queue", "before 1", "kind", "a");
		X_sendText(sender, "watched", "Queue", "before 2", "kind", "b");

		EMSDestinationTransport transport = X_transport(X_direct("secret"));
		// Two watchers on one queue: one sees everything, the other only kind 'a'. Both see the
		// queued messages in order, then each live message as it arrives.
		TransportEvents watch = X_listen(transport, X_listener("watched", "Queue", EMSConstants.WATCH));
		TransportEvents selected = X_listen(transport, X_listener("watched", "Queue", EMSConstants.WATCH, "JMSMessageSelector", "kind = 'a'"));
		assertEquals("before 1", X_text(watch.next()));
		assertEquals("before 2", X_text(watch.next()));
		assertEquals("before 1", X_text(selected.next()));
		X_sendText(sender, "watched", "Queue", "live", "kind", "a");
		X_sendText(sender, "watched", "Queue", "live b", "kind", "b");
		assertEquals("live", X_text(watch.next()));
		assertEquals("live b", X_text(watch.next()));
		assertEquals("live", X_text(selected.next()));
		watch.none(700);
		selected.none(700);

		// The watchers are removed, and a participating consumer on the other transport must
		// receive all four messages in send order. This proves watching did not consume any of
		// them.
		transport.removeMessageListener(null, watch);
		transport.removeMessageListener(null, selected);
		TransportEvents consumer = X_listen(sender, X_listener("watched", "Queue", EMSConstants.PARTICIPATE));
		for (String text : new String[] {"before 1", "before 2", "live", "live b"}) {
			assertEquals(text, X_text(consumer.next()));
		}
	}

	@Test
	public void requestsGetTheirRepliesFromATransportAndFromAPlainJMSPeer() throws Exception {
		assertTrue(((TransportTemplate) m_plugin.getInstance(TEMPLATE)).isSupported(Feature.REQUEST_REPLY));
		EMSDestinationTransport service = X_transport(X_direct("secret"));
		TransportEvents requests = X_listen(service, X_listener("orders.req", "Queue", EMSConstants.PARTICIPATE));
		// A plain JMS connection with no plug-in code in between, so the transport's request and
		// reply handling is checked against raw JMS.
		Connection peer = new TibjmsQueueConnectionFactory("tcp://127.0.0.1:" + s_port, null, null).createConnection("admin", "secret");
		try {
			peer.start();
			Session session = peer.createSession(false, Session.AUTO_ACKNOWLEDGE);
			TemporaryQueue replyQueue = session.createTemporaryQueue();
			TextMessage request = session.createTextMessage("2 apples");
			// The request names a temporary queue as its reply destination. The service must then
			// report JMSReplyToType as TemporaryQueue.
			request.setJMSReplyTo(replyQueue);
			session.createProducer(session.createQueue("orders.req")).send(request);
			A3Message received = requests.nextMessage();
			assertEquals("TemporaryQueue", received.getHeader().get("JMSReplyToType").getValue());
			// The reply carries the request's message ID as its correlation ID, and sendReply
			// routes it to the reply destination of the received request.
			assertTrue(service.sendReply(null, X_textMessage(null, "accepted", "JMSCorrelationID", request.getJMSMessageID()), received, null));
			// Under JMS, receive(10000) waits up to ten seconds and returns null if nothing
			// arrives.
			TextMessage reply = (TextMessage) session.createConsumer(replyQueue).receive(10000);
			assertEquals("accepted", reply.getText());
			assertEquals(request.getJMSMessageID(), reply.getJMSCorrelationID());

			// a reused header asks for a temporary reply queue: the transformer cleared its JMSReplyTo
			EMSDestinationTransport client = X_transport(X_direct("secret"));
			TransportEvents replies = new TransportEvents();
			// An empty JMSReplyTo with type TemporaryQueue makes the client create a temporary
			// reply queue. The service sees that queue as a name starting with "$TMP$.".
			assertTrue(client.sendRequest(null, X_textMessage("orders.req", "3 pears", "JMSReplyTo", "", "JMSReplyToType", "TemporaryQueue"), null, replies, null, null));
			A3Message atService = requests.nextMessage();
			assertTrue(atService.getHeader().get("JMSReplyTo").getValue().toString().startsWith("$TMP$."));
			assertTrue(service.sendReply(null, X_textMessage(null, "shipped"), atService, null));
			assertEquals("shipped", X_text(replies.next()));

			// the plain peer answers a request whose header names its reply queue
			MessageConsumer peerRequests = session.createConsumer(session.createQueue("peer.req"));
			// Here the reply queue is named. The peer answers to whatever reply destination its
			// received message carries, and the answer must reach the client's collector.
			assertTrue(client.sendRequest(null, X_textMessage("peer.req", "4 plums", "JMSReplyTo", "peer.reply", "JMSReplyToType", "Queue"), null, replies, null, null));
			javax.jms.Message toPeer = peerRequests.receive(10000);
			session.createProducer(toPeer.getJMSReplyTo()).send(session.createTextMessage("plums sent"));
			assertEquals("plums sent", X_text(replies.next()));
			// Across both requests the client must receive exactly two replies, nothing more.
			replies.none(700);
		} finally {
			peer.close();
		}
	}

	@Test
	public void eventMonitorFirstReportsWhatIsOnTheQueueAndLeavesIt() throws Exception {
		EMSDestinationTransport app = X_transport(X_direct("secret"));
		// Three messages are queued before the monitor is added. Two of them have kind 'a'.
		X_sendText(app, "held.q", "Queue", "held a", "kind", "a");
		X_sendText(app, "held.q", "Queue", "held b", "kind", "b");
		X_sendText(app, "held.q", "Queue", "held a again", "kind", "a");
		EMSDestinationTransport transport = X_transport(X_direct("secret"));
		MonitorEvents events = new MonitorEvents();
		// A monitor config has no watch/participate mode, so null is passed.
		Config monitor = X_listener("held.q", "Queue", null);
		// The property filter lives under filter/messageProperties. With kind = 'a', only "held a"
		// and "held a again" are reported.
		X_child(X_child(monitor, "filter"), "messageProperties").set("kind", "a");
		transport.addMonitor("held", monitor, events, null, null);
		assertEquals("held a", events.next().getUnmaskedMessage().getBody().get("text").getValue());
		assertEquals("held a again", events.next().getUnmaskedMessage().getBody().get("text").getValue());
		events.none(700);
		// Every queued message, filtered or not, must still be on the queue in order, so
		// monitoring did not consume them.
		TransportEvents consumer = X_listen(app, X_listener("held.q", "Queue", EMSConstants.PARTICIPATE));
		for (String text : new String[] {"held a", "held b", "held a again"}) {
			assertEquals(text, X_text(consumer.next()));
		}
	}

	@Test
	public void refusesAWrongPasswordAMissingDestinationAndATopicToWatch() throws Exception {
		// The wrong password makes the transport unavailable with an error, and listening on it
		// fails with "not available".
		EMSDestinationTransport wrong = X_transport(X_direct("wrong"));
		assertFalse(wrong.isAvailable());
		assertNotNull(wrong.getAvailabilityError());
		try {
			X_listen(wrong, X_listener("orders", "Queue", EMSConstants.PARTICIPATE));
			fail("listened with a wrong password");
		} catch (GHException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("not available"));
		}

		Config jndi = X_jndi();
		// With destinationInJndi the destination is looked up through JNDI. An unknown name fails
		// with a message naming it, while jndi.queue, which the server was started with, is found.
		jndi.set("destinationInJndi", true);
		EMSDestinationTransport transport = X_transport(jndi);
		try {
			X_listen(transport, X_listener("no.such.queue", "Queue", EMSConstants.PARTICIPATE));
			fail("listened to a missing destination");
		} catch (GHException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("no.such.queue"));
		}
		assertNotNull(X_listen(transport, X_listener("jndi.queue", "Queue", EMSConstants.PARTICIPATE)));

		try {
			// Watching is refused for a topic, with a message that mentions TOPIC.
			X_listen(X_transport(X_direct("secret")), X_listener("prices", "Topic", EMSConstants.WATCH));
			fail("watched a topic");
		} catch (GHException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("TOPIC"));
		}
	}

	@Test
	public void eventMonitorReportsADestinationItsReplyToEveryDestinationAndFiltersByProperty() throws Exception {
		EMSDestinationTransport app = X_transport(X_direct("secret"));
		TransportEvents service = X_listen(app, X_listener("service", "Queue", EMSConstants.PARTICIPATE));
		EMSDestinationTransport transport = X_transport(X_direct("secret"));
		// Every monitor source this transport offers is reported under this source type.
		assertEquals("_com.talnoro.tibco.ems.destination", transport.getMonitorSourceType());

		MonitorEvents events = new MonitorEvents();
		transport.addMonitor("one", X_listener("service", "Queue", EMSConstants.PARTICIPATE), events, null, null);
		MonitorEvents all = new MonitorEvents();
		// The destination "*" with no type monitors every destination. It receives the four sends
		// below: the request, the reply and the two "filtered" messages.
		transport.addMonitor("all", X_listener("*", null, null), all, null, null);
		MonitorEvents filtered = new MonitorEvents();
		// Two filters apply. The selector kind <> 'c' lets both "a" and "b" through, and the
		// property filter kind = 'a' then keeps only "a".
		Config filter = X_listener("filtered", "Queue", null, "JMSMessageSelector", "kind <> 'c'");
		X_child(X_child(filter, "filter"), "messageProperties").set("kind", "a");
		transport.addMonitor("filtered", filter, filtered, null, null);

		// Because the request names service.reply as its reply queue, the monitor on "service"
		// describes the event as "service (service.reply)" with REQUEST direction. The service
		// listener still consumes the request.
		X_sendText(app, "service", "Queue", "request", "JMSReplyTo", "service.reply", "JMSReplyToType", "Queue", "JMSCorrelationID", "c1");
		UnmaskedMonitorEvent request = events.next();
		assertEquals("service (service.reply)", request.getDescription());
		assertEquals(DirectionType.REQUEST, request.getDirectionType());
		assertEquals("request", request.getUnmaskedMessage().getBody().get("text").getValue());
		assertEquals("request", X_text(service.next()));

		// A message sent to service.reply is reported by the "service" monitor as a RESPONSE, so
		// that monitor also follows the reply queue named by the request.
		X_sendText(app, "service.reply", "Queue", "reply");
		UnmaskedMonitorEvent reply = events.next();
		assertEquals("service.reply", reply.getDescription());
		assertEquals(DirectionType.RESPONSE, reply.getDirectionType());

		X_sendText(app, "filtered", "Queue", "b", "kind", "b");
		X_sendText(app, "filtered", "Queue", "a", "kind", "a");
		assertEquals("a", filtered.next().getUnmaskedMessage().getBody().get("text").getValue());
		filtered.none(700);

		// The set of descriptions from the four events must include both "filtered" and
		// "service.reply".
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < 4; i++) {
			seen.add(all.next().getDescription());
		}
		assertTrue(seen.toString(), seen.contains("filtered") && seen.contains("service.reply"));

		// The first removal of "one" reports true. The second reports false because that name is
		// gone.
		assertTrue(transport.removeMonitor("one"));
		assertFalse(transport.removeMonitor("one"));
		// After removal the monitor must report nothing, while the service listener still receives
		// the message.
		X_sendText(app, "service", "Queue", "unseen");
		events.none(700);
		assertEquals("unseen", X_text(service.next()));
	}

	@Test
	public void domainMonitorProviderMonitorsEveryDestinationOfTheBoundTransport() throws Exception {
		OperationMonitorProvider provider = (OperationMonitorProvider) m_plugin.getInstance("ems.operation.monitor");
		assertTrue(provider.getMonitorableTypes().contains("ems_destination_transport"));
		Project project = new Project("/tmp");
		EditableResource resource = ((EditableResourcePlugin) m_plugin.getInstance("ems.transport.resource")).getTemplate().create(project);
		final String id = project.getApplicationModel().addItem(null, "domain", resource).getID();
		// A component stub whose endpoint getter returns, for any index, the transport ID of the
		// domain resource added above. Its header node and header config are null.
		InfrastructureComponentDefinition component = new InfrastructureComponentDefinition() {
			@Override
			public MEPProperties getProperties() {
				return index -> new MEPProperties.EndpointGetter() {
					@Override
					public String getTransportID() {
						return id;
					}

					@Override
					public MessageFieldNode getHeaderNode() {
						return null;
					}

					@Override
					public Config getHeaderConfig() {
						return null;
					}
				};
			}
		};
		assertTrue(provider.canProvideMonitorDefinition(project, component, null));
		final EMSDestinationTransport transport = X_transport(X_direct("secret"));
		// The resolver returns the transport only for that ID. The monitor definition for that
		// transport then watches ALL_MESSAGES.
		IMonitorDefinition definition = provider.getMonitorDetails(component, project, transportID -> id.equals(transportID) ? transport : null, null);
		assertEquals(EMSDomainMonitorProvider.ALL_MESSAGES, definition.getSources().get(transport).getString("JMSDestination"));
		try {
			// With a resolver that binds nothing, the provider throws UnboundTransportException
			// carrying the ID it could not bind.
			provider.getMonitorDetails(component, project, transportID -> null, null);
			fail("monitored an unbound transport");
		} catch (UnboundTransportException e) {
			assertEquals(id, e.getTransportID());
		}

		LogicalResourceUIContribution contribution = (LogicalResourceUIContribution) m_plugin.getInstance("ems.logical.resource.ui");
		assertTrue(contribution.willContributeTo("ems_destination_transport"));
		assertFalse(contribution.willContributeMenus());
		// The editor's component is a plain JPanel, enough for the contribution to build its
		// "Recording Studio" page.
		PageProvider page = contribution.getPageProviderFactory().newInstance(new InfrastructureComponentEditor(resource) {
			@Override
			protected javax.swing.JComponent getComponent(Component parent) {
				return new JPanel();
			}
		});
		assertEquals("Recording Studio", page.getName());
		assertNotNull(page.getComponent());
	}

	@Test
	public void panesSaveAndRestoreTheirSettings() throws Exception {
		EMSDestinationGUIWrapper gui = (EMSDestinationGUIWrapper) m_plugin.getInstance("com.talnoro.a3.tibco.ems.EMSDestinationGUIWrapper");
		assertArrayEquals(new String[] {"TIBCO EMS"}, gui.getSupportedTemplateTypes());

		// Watch credentials and session settings are added so the pane round trip below covers
		// every section of a direct configuration.
		Config direct = X_direct("secret");
		direct.set("clientID", "c1");
		Config watch = X_child(direct, "watchCredentials");
		watch.set("useSame", false);
		watch.set("username", "watcher");
		watch.set("password", JMSUtils.getEncryptedPassword("w"));
		watch.set("useDefaultFactory", false);
		watch.set("connectionFactory", "com.tibco.tibjms.TibjmsTopicConnectionFactory");
		X_child(direct, "sessionSettings").set("reuseConsumerSession", true);
		A3GUIPane pane = gui.getTransportConfigPane(m_tagSupport);
		pane.restoreState(direct);
		Config saved = new SimpleXMLConfig();
		pane.saveState(saved);
		// The saved config is read back through EMSResourceFactory. The password comes back as
		// plain "secret" from the encrypted form X_direct stored.
		EMSResourceFactory settings = new EMSResourceFactory(saved, false);
		assertFalse(settings.isJndi());
		assertEquals("tcp://127.0.0.1:" + s_port, settings.getBrokerUrl());
		assertEquals("admin", settings.getRuntimeConnectionUser());
		assertEquals("secret", settings.getRuntimeConnectionPassword());
		assertEquals("c1", settings.getClientID());
		assertEquals(QUEUE_FACTORY, saved.getChild("directConnection").getString("connectionFactory"));
		assertEquals("watcher", saved.getChild("watchCredentials").getString("username"));
		// The watch password is also saved encrypted and decrypts back to "w".
		assertEquals("w", GeneralUtils.getPlainTextPassword(saved.getChild("watchCredentials").getString("password")));
		assertFalse(saved.getChild("watchCredentials").getBoolean("useDefaultFactory", true));
		assertTrue(saved.getChild("sessionSettings").getBoolean("reuseConsumerSession", false));
		// A config saved by the pane must still create an available transport.
		assertTrue(X_transport(saved).isAvailable());

		A3GUIPane jndiPane = gui.getTransportConfigPane(m_tagSupport);
		jndiPane.restoreState(X_jndi());
		Config jndiSaved = new SimpleXMLConfig();
		jndiPane.saveState(jndiSaved);
		assertTrue(new EMSResourceFactory(jndiSaved, false).isJndi());
		assertEquals("tibjmsnaming://127.0.0.1:" + s_port, jndiSaved.getString("url"));
		assertEquals("QueueConnectionFactory", jndiSaved.getString("cf"));
		assertTrue(X_transport(jndiSaved).isAvailable());

		EMSDestinationTransport transport = X_transport(X_direct("secret"));
		JMSPaneFactory panes = gui.getPaneFactory();
		A3GUIPane consumer = gui.getConsumerPane(transport, m_tagSupport);
		A3GUIPane monitor = panes.getMonitorPane("Destination", transport, m_tagSupport);
		A3GUIPane browse = panes.getBrowseSettingsPane("Queue", transport, m_tagSupport);
		// The consumer and monitor panes both keep the watch/participate mode, the destination and
		// the selector across restore and save. They also switch back to PARTICIPATE when restored
		// with it.
		for (A3GUIPane p : new A3GUIPane[] {consumer, monitor}) {
			p.restoreState(X_listener("orders", "Queue", EMSConstants.WATCH, "JMSMessageSelector", "a = 1"));
			Config out = new SimpleXMLConfig();
			p.saveState(out);
			assertEquals(EMSConstants.WATCH, out.getString("watchParticipate"));
			assertEquals("orders", out.getString("JMSDestination"));
			assertEquals("a = 1", out.getString("JMSMessageSelector"));
			p.restoreState(X_listener("orders", "Queue", EMSConstants.PARTICIPATE));
			out = new SimpleXMLConfig();
			p.saveState(out);
			assertEquals(EMSConstants.PARTICIPATE, out.getString("watchParticipate"));
		}
		// a topic can only be participated in
		consumer.restoreState(X_listener("prices", "Queue", EMSConstants.WATCH));
		((JMSConsumerPane) consumer).getJcbTypeSelection().setSelectedItem("Topic");
		// Restored as WATCH, but with Topic selected in the pane, the saved mode is PARTICIPATE.
		Config topic = new SimpleXMLConfig();
		consumer.saveState(topic);
		assertEquals(EMSConstants.PARTICIPATE, topic.getString("watchParticipate"));
		Config out = new SimpleXMLConfig();
		// The browse pane is saved without ever being restored, and its mode is WATCH.
		browse.saveState(out);
		assertEquals(EMSConstants.WATCH, out.getString("watchParticipate"));

		MonitorableSourcePlugin source = (MonitorableSourcePlugin) m_plugin.getInstance("monitorable.source.ems");
		assertEquals("Tibco EMS", source.getGUIFactory().getDisplayType());
		// The editor shows the destination and then the selector, in that order, in read-only text
		// fields. A field added or reordered changes the expected "[orders, a = 1]".
		EventMonitorConfigEditor editor = source.getGUIFactory().createEditor(new MonitorEntry("m", null));
		editor.restoreState(X_listener("orders", "Queue", null, "JMSMessageSelector", "a = 1"));
		JPanel panel = new JPanel();
		editor.layoutPanel(panel);
		List<String> texts = new ArrayList<String>();
		for (JTextField field : findAll(panel, JTextField.class)) {
			texts.add(field.getText());
			assertFalse(field.isEditable());
		}
		assertEquals("[orders, a = 1]", texts.toString());
	}

	@Test
	public void transportResourceFeedsTheProbeTheNetworkModelAndTheMappings() throws Exception {
		EditableResourcePlugin resources = (EditableResourcePlugin) m_plugin.getInstance("ems.transport.resource");
		EditableResource direct = resources.getTemplate().create(new Project("/tmp"));
		assertEquals("ems_destination_transport", direct.getType());
		Config config = X_direct("secret");
		direct.restoreResourceState(config, null);
		// The probe property source exposes the direct resource's broker URL as "url", its user as
		// "User", and directConnection as the string "true".
		ProbePropertySource properties = ((EditableResourceProbePropertySourceFactoryPlugin) m_plugin.getInstance("ems.transport.sourcefactory")).getFactory().createProbePropertySource(direct);
		assertEquals("tcp://127.0.0.1:" + s_port, properties.getPropertyValue("url"));
		assertEquals("admin", properties.getPropertyValue("User"));
		assertEquals("true", properties.getPropertyValue("directConnection"));

		ProbeConfigFactoryPlugin probe = (ProbeConfigFactoryPlugin) m_plugin.getInstance("probe.ems.factory");
		ProbeConfigFactory factory = probe.getFactory();
		// createConfigFromSource gives an empty "EMSDatasource" config, and
		// decorateConfigFromSource adds the resource's server to it.
		Config probeConfig = factory.createConfigFromSource();
		assertEquals("EMSDatasource", probeConfig.getName());
		factory.decorateConfigFromSource(probeConfig, properties);
		List<Config> servers = new ArrayList<Config>();
		for (Config s : probeConfig.getChild("servers").getChildren("server")) {
			servers.add(s);
		}
		// A direct resource gives exactly one server. Its password is decrypted to plain text, and
		// it has no initial context factory.
		assertEquals(1, servers.size());
		assertEquals("secret", servers.get(0).getString("password"));
		assertEquals("admin", servers.get(0).getString("username"));
		assertNull(servers.get(0).getString("icf"));

		EditableResource jndi = resources.getTemplate().create(new Project("/tmp"));
		jndi.restoreResourceState(X_jndi(), null);
		ProbePropertySource jndiProperties = ((EditableResourceProbePropertySourceFactoryPlugin) m_plugin.getInstance("ems.transport.sourcefactory")).getFactory().createProbePropertySource(jndi);
		Config jndiProbe = factory.createConfigFromSource();
		factory.decorateConfigFromSource(jndiProbe, jndiProperties);
		// For the JNDI resource, the server entry holds the naming URL and factory,
		// directConnection "false", and the decrypted password.
		Config server = jndiProbe.getChild("servers").getChild("server");
		assertEquals("tibjmsnaming://127.0.0.1:" + s_port, server.getString("url"));
		assertEquals("com.tibco.tibjms.naming.TibjmsInitialContextFactory", server.getString("icf"));
		assertEquals("false", server.getString("directConnection"));
		assertEquals("secret", server.getString("password"));

		NetworkModelPlugin network = (NetworkModelPlugin) m_plugin.getInstance("net.model.ems.destination");
		assertEquals("ems_destination_transport", network.getType());
		assertEquals("127.0.0.1", network.getTranslator().getHost(direct));
		assertEquals("127.0.0.1", network.getTranslator().getHost(jndi));
		assertEquals(ApplicationModelRoot.PHYSICAL, ((ApplicationModelPlugin) m_plugin.getInstance("ems.transport.item")).getRoot());
		DomainModelPhysicalItemPlugin physical = (DomainModelPhysicalItemPlugin) m_plugin.getInstance("physical.ems");
		// The physical item plugin maps the transport type to the single logical type
		// infrastructure_component_resource.
		assertEquals("ems_destination_transport", physical.getPhysicalType());
		assertEquals("[infrastructure_component_resource]", physical.getLogicalTypes().toString());
	}
}

/*
 * Tests the SmartSockets plug-in end to end against a real RTServer, which setUp starts on a local
 * port before each test and tearDown stops afterwards. Transports are built from the template with
 * configs shaped as the config pane saves them. Each transport put in m_transports, including
 * every one made through X_transport, is deleted after the test. The tests cover the plug-in's
 * extensions and host mapping, publish and subscribe filtering, request and reply, connection
 * checks, the formatter's field and header round trip, the type names, the GUI panes' saved state
 * and event monitoring.
 */
package com.talnoro.a3.smartSockets;

import static com.talnoro.testsupport.TestSupport.assertEveryExtensionAnswered;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.smartsockets.RTServer;
import com.smartsockets.Tut;
import com.talnoro.a3.a3core.A3GUIFactory;
import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.a3core.TransportTemplate.Feature;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.eventmonitor.DirectionType;
import com.talnoro.eventmonitor.EventMonitorConfigEditor;
import com.talnoro.eventmonitor.MonitorEntry;
import com.talnoro.eventmonitor.MonitorableEventSource;
import com.talnoro.eventmonitor.UnmaskedMonitorEvent;
import com.talnoro.ghTester.applicationmodel.ApplicationModelRoot;
import com.talnoro.ghTester.applicationmodel.extensions.ApplicationModelPlugin;
import com.talnoro.ghTester.domainmodel.extensions.DomainModelPhysicalItemPlugin;
import com.talnoro.ghTester.editableresources.extensions.EditableResourcePlugin;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.ResourceDeserialisationContext;
import com.talnoro.ghTester.network.extensions.NetworkModelPlugin;
import com.talnoro.ghTester.recordingstudio.extensions.MonitorableSourcePlugin;
import com.talnoro.tags.DefaultTagDataStore;
import com.talnoro.tags.TagSupport;
import com.talnoro.testsupport.TestSupport.MonitorEvents;
import com.talnoro.testsupport.TestSupport.TransportEvents;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;
import com.talnoro.type.TypeManager;
import com.talnoro.type.TypePlugin;
import com.talnoro.utils.password.Password;
import com.talnoro.utils.throwable.GHException;

public class SSPluginTest {

	/**
	 * Port 5401 is where the test server listens; the connection check uses 5402 as a port with no
	 * server behind it.
	 */
	private static final String SERVER = "tcp:localhost:5401";
	/**
	 * The plug-in hands out the template and formatter by these class names in setUp, so renaming
	 * either class makes every test fail there.
	 */
	private static final String TEMPLATE = "com.talnoro.a3.smartSockets.SSTransportTemplate";
	private static final String FORMATTER = "com.talnoro.a3.smartSockets.SSMessageFormatter";

	private final SSPlugin m_plugin = new SSPlugin();
	/**
	 * Every transport a test creates is added here so tearDown can delete it even when an
	 * assertion fails partway through.
	 */
	private final List<Transport> m_transports = new ArrayList<Transport>();
	private RTServer m_server;
	private TransportTemplate m_template;
	private MessageFormatter m_formatter;

	@Before
	public void setUp() throws Exception {
		// This user and password must match what X_config writes, or X_transport's availability
		// assertion fails; a config with another password is expected to be refused.
		m_server = new RTServer(SERVER, "ann", "secret");
		m_server.start();
		m_template = (TransportTemplate) m_plugin.getInstance(TEMPLATE);
		m_formatter = (MessageFormatter) m_plugin.getInstance(FORMATTER);
	}

	@After
	public void tearDown() {
		// Transports are deleted while the server still runs, except in the dispatcher test, which
		// stops the server itself first.
		for (Transport transport : m_transports) {
			transport.delete();
		}
		m_server.stop();
	}

	/** A transport config as the config pane saves it: type, LCN, server names, user, password, project. */
	private static Config X_config(int type, String serverNames) {
		// Type 0 is the server connection the test server accepts; types 1 and 2 are built only to
		// check descriptions, pane round trips and their "not yet supported" errors.
		Config config = new SimpleXMLConfig();
		config.set("connectionType", Integer.toString(type));
		config.set("connectionString", "");
		config.set("serverNames", serverNames);
		config.set("username", "ann");
		// The password is stored encrypted, as the pane saves it; the saved-state comparison in
		// the publish test needs encrypting the same text to give the same string each time.
		config.set("password", X_encrypted("secret"));
		config.set("project", "orders");
		return config;
	}

	private static String X_encrypted(String plainText) {
		Password password = new Password();
		password.setPassword(plainText);
		return password.getEncryptedPassword();
	}

	@Test
	public void deletingATransportWhoseServerStoppedEndsItsDispatcher() throws Exception {
		// Threads are compared before and after the transport is made, so dispatchers left by
		// other transports do not count; exactly one new dispatcher must appear.
		Set<Thread> before = X_dispatchers();
		Transport transport = X_transport();
		Set<Thread> started = X_dispatchers();
		started.removeAll(before);
		assertEquals(1, started.size());
		Thread dispatcher = started.iterator().next();

		// Stopping the server under a live transport is the case under test: delete must still end
		// that transport's dispatcher thread.
		m_server.stop();
		// the dispatcher meets the closed connection and pauses a second before it goes on
		Thread.sleep(300);
		transport.delete();
		// join waits at most five seconds, so a dispatcher that never ends fails the assertion
		// instead of hanging the test.
		dispatcher.join(5000);
		assertFalse("the dispatcher still runs after delete", dispatcher.isAlive());
	}

	private static Set<Thread> X_dispatchers() {
		Set<Thread> dispatchers = new HashSet<Thread>();
		// Only live threads whose name equals this text in full are counted.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("RTServer dispatcher") && thread.isAlive()) {
				dispatchers.add(thread);
			}
		}
		return dispatchers;
	}

	private Transport X_transport() throws GHException {
		Transport transport = m_template.create(X_config(0, SERVER));
		m_transports.add(transport);
		// The availability error is used as the failure message, so a refused connection shows its
		// reason.
		assertTrue(transport.getAvailabilityError(), transport.isAvailable());
		return transport;
	}

	private TransportEvents X_listen(Transport transport, String subject, String messageType) throws GHException {
		TransportEvents received = new TransportEvents();
		Config config = new SimpleXMLConfig();
		config.set("Subject", subject);
		config.set("MessageType", messageType);
		// The listener filters on both Subject and MessageType, as the consumer pane saves them;
		// the returned TransportEvents collects what arrives.
		transport.addMessageListener(null, received, config, m_formatter);
		return received;
	}

	private static A3Message X_message(String subject, String messageType, MessageField... body) {
		Message header = new DefaultMessage();
		header.add(new MessageField("Subject", subject));
		header.add(new MessageField("MessageType", messageType));
		Message fields = new DefaultMessage();
		fields.addAll(Arrays.asList(body));
		// The header carries only Subject and MessageType; callers add ReplyTo, CorrelationID or
		// other header fields afterwards.
		return new A3Message(header, fields);
	}

	@Test
	public void everyExtensionIsAnsweredAndTheTransportResourceIsMappedWithItsHost() throws Exception {
		assertEveryExtensionAnswered(m_plugin);

		EditableResourcePlugin resources = (EditableResourcePlugin) m_plugin.getInstance("ss.transport.resource");
		assertEquals("sst", resources.getFileExtension());
		ApplicationModelPlugin item = (ApplicationModelPlugin) m_plugin.getInstance("ss.transport.item");
		assertEquals(SSTransportEditableResourceTemplate.TEMPLATE_TYPE, item.getType());
		assertEquals(ApplicationModelRoot.PHYSICAL, item.getRoot());
		DomainModelPhysicalItemPlugin physical = (DomainModelPhysicalItemPlugin) m_plugin.getInstance("physical.ss");
		assertEquals(SSTransportEditableResourceTemplate.TEMPLATE_TYPE, physical.getPhysicalType());
		assertEquals(Arrays.asList("infrastructure_component_resource"), physical.getLogicalTypes());

		NetworkModelPlugin network = (NetworkModelPlugin) m_plugin.getInstance("ss.network.model");
		assertEquals(SSTransportEditableResourceTemplate.TEMPLATE_TYPE, network.getType());
		Map<String, String> hosts = new HashMap<String, String>();
		// The first server of the comma list is taken, the "start_never:" prefix, protocol and
		// port are dropped and the name is lowercased, so "RTHost" gives "rthost".
		hosts.put("start_never:tcp:RTHost:5101,tcp:backup:5101", "rthost");
		// "_node" maps to whatever Tut.getNode() returns.
		hosts.put("tcp:_node", Tut.getNode());
		// A bare name without protocol or port is kept as it is, and an empty server list maps to
		// "localhost".
		hosts.put("alpha", "alpha");
		hosts.put("", "localhost");
		for (Map.Entry<String, String> host : hosts.entrySet()) {
			EditableResource resource = resources.getTemplate().create(null);
			resource.restoreResourceState(X_config(0, host.getKey()), ResourceDeserialisationContext.createDefaultContext());
			assertEquals(SSTransportEditableResourceTemplate.TEMPLATE_TYPE, resource.getType());
			assertEquals(host.getValue(), network.getTranslator().getHost(resource));
		}
		// Type 1 takes its host from connectionString instead, kept whole with protocol and port,
		// and its description is the client label with project and LCN.
		Config lcn = X_config(1, "");
		lcn.set("connectionString", "tcp:lcnhost:5101");
		EditableResource resource = resources.getTemplate().create(null);
		resource.restoreResourceState(lcn, ResourceDeserialisationContext.createDefaultContext());
		assertEquals("tcp:lcnhost:5101", network.getTranslator().getHost(resource));
		assertEquals(GHMessages.SSConstants_Client + " [" + GHMessages.SSConfig_project + "orders" + GHMessages.SSConfig_lcn + "tcp:lcnhost:5101]",
				resource.getDisplayDescription());
	}

	@Test
	public void transportPublishesAndReceivesBySubjectAndMessageType() throws Exception {
		// The template offers server connections but not the request/reply feature, and compiles
		// messages to TipcMsg.
		assertEquals("TIBCO SmartSockets", m_template.getName());
		assertEquals("com.smartsockets.TipcMsg", m_template.getCompiledType().next());
		assertTrue(m_template.isSupported(Feature.SERVER));
		assertFalse(m_template.isSupported(Feature.REQUEST_REPLY));
		// The icon URL is a class path resource name, so it must resolve through this test's class
		// loader.
		assertNotNull(getClass().getClassLoader().getResource(m_template.getIconURL()));
		assertEquals(GHMessages.SSConstants_RTServer + " [" + GHMessages.SSConfig_project + "orders" + GHMessages.SSConfig_server + SERVER + "]",
				m_template.getShortDescription(X_config(0, SERVER)));

		Transport listening = X_transport();
		assertEquals(m_template.getLongDescription(X_config(0, SERVER)), listening.getDescription());
		// "/orders/..." matches subjects under /orders at any depth, as the delivery of
		// "/orders/new/eu" below shows.
		TransportEvents alerts = X_listen(listening, "/orders/...", "alert");
		assertEquals(1, ((SSTransport) listening).getListenerCount());

		Transport sending = X_transport();
		assertTrue(sending.publish(null, X_message("/orders/new", "info", new MessageField("id", 1)), m_formatter, null));
		assertTrue(sending.publish(null, X_message("/stock/new", "alert", new MessageField("id", 2)), m_formatter, null));
		// Of the three publications, only id 3 has both a matching subject and type "alert": id 1
		// has type "info" and id 2 the subject "/stock/new".
		assertTrue(sending.publish(null, X_message("/orders/new/eu", "alert", new MessageField("id", 3)), m_formatter, null));
		A3Message alert = alerts.nextMessage();
		assertEquals("/orders/new/eu", alert.getHeader().get("Subject").getValue());
		assertEquals("alert", alert.getHeader().get("MessageType").getValue());
		// The received header gains a "rcvdTimestamp" Date beside the fields that were sent.
		assertTrue(alert.getHeader().get("rcvdTimestamp").getValue() instanceof Date);
		assertEquals(3, alert.getBody().get("id").getValue());
		alerts.none(200);

		// Removing the listener drops the count to zero, and later matching messages are no longer
		// delivered to it.
		listening.removeMessageListener(null, alerts);
		assertEquals(0, ((SSTransport) listening).getListenerCount());
		sending.publish(null, X_message("/orders/new", "alert"), m_formatter, null);
		alerts.none(200);

		// Saving the transport must reproduce the config it was built from, field for field,
		// including the encrypted password.
		Config saved = new SimpleXMLConfig();
		((SSTransport) listening).saveState(saved);
		assertEquals(X_config(0, SERVER).toString(), saved.toString());
		// The plug-in filter excludes the EMS package but keeps the plug-in's own package.
		assertTrue(((SSTransport) listening).getPluginFilter().exclude("TIBCO", "com.talnoro.a3.ems"));
		assertFalse(((SSTransport) listening).getPluginFilter().exclude("TIBCO", "com.talnoro.a3.ss"));

		try {
			// An unknown message type makes publish throw rather than return false.
			sending.publish(null, X_message("/orders/new", "no_such_type"), m_formatter, null);
			fail("an unknown message type cannot be sent");
		}
		catch (GHException expected) {
			assertEquals("Unknown message type 'no_such_type'", expected.getMessage());
		}
	}

	@Test
	public void requestsAreAnsweredOnTheirReplyToSubject() throws Exception {
		// Declared final so the anonymous listener can send replies through it.
		final Transport responder = X_transport();
		final TransportEvents failures = new TransportEvents();
		Config requests = new SimpleXMLConfig();
		requests.set("Subject", "/price/get");
		// With "<None>" as MessageType the listener still receives the "string_data" request sent
		// below, since that request gets its answer.
		requests.set("MessageType", "<None>");
		responder.addMessageListener(null, new TransportListener() {
			@Override
			public void onMessage(TransportEvent event) {
				try {
					// The reply's own subject is left empty; sendReply takes the subject from the
					// request's ReplyTo, which the check on "/price/reply/1" confirms.
					A3Message reply = X_message("", "numeric_data", new MessageField("price", 9.5));
					responder.sendReply(null, reply, event.getMessage(), m_formatter);
				}
				catch (GHException e) {
					// onMessage cannot throw GHException, so a failed reply is recorded as an
					// event and checked with failures.none(0) once the reply has arrived.
					failures.onMessage(new TransportEvent(this, e.getMessage(), responder.getID()));
				}
			}

			@Override
			public void destroy() {
			}
		}, requests, m_formatter);

		Transport requester = X_transport();
		TransportEvents replies = new TransportEvents();
		A3Message request = X_message("/price/get", "string_data", new MessageField("item", "tea"));
		request.getHeader().add(new MessageField("ReplyTo", "/price/reply/1"));
		// replies collects the answer, which arrives on the ReplyTo subject set just above.
		assertTrue(requester.sendRequest(null, request, m_formatter, replies, m_formatter, null));
		A3Message reply = replies.nextMessage();
		assertEquals("/price/reply/1", reply.getHeader().get("Subject").getValue());
		assertEquals("numeric_data", reply.getHeader().get("MessageType").getValue());
		assertEquals(9.5, reply.getBody().get("price").getValue());
		failures.none(0);

		// A request with no ReplyTo field and one whose ReplyTo value is null are both refused
		// with the same error.
		A3Message noReplyTo = X_message("/price/get", "string_data");
		A3Message emptyReplyTo = X_message("/price/get", "string_data");
		emptyReplyTo.getHeader().add(new MessageField("ReplyTo", null));
		for (A3Message bad : Arrays.asList(noReplyTo, emptyReplyTo)) {
			try {
				requester.sendRequest(null, bad, m_formatter, new TransportEvents(), m_formatter, null);
				fail("a request needs a ReplyTo subject");
			}
			catch (GHException expected) {
				assertEquals("Cannot process message as there was no 'ReplyTo' in the header", expected.getMessage());
			}
		}
	}

	@Test
	public void testTransportConnectsAndRefusesAMissingServerOrAnUnsupportedType() throws Exception {
		Transport transport = m_template.create(X_config(0, SERVER));
		m_transports.add(transport);
		StringBuilder report = new StringBuilder();
		// A successful check leaves the report empty.
		assertTrue(transport.testTransport(report));
		assertEquals("", report.toString());

		// Nothing listens on 5402, so create still returns a transport, but it reports itself
		// unavailable.
		Transport noServer = m_template.create(X_config(0, "tcp:localhost:5402"));
		m_transports.add(noServer);
		assertFalse(noServer.isAvailable());
		assertEquals("Cannot create connection to RTServer, check that the process is running and accepting connections.", noServer.getAvailabilityError());
		assertFalse(noServer.testTransport(report));
		// The report starts with the unsuccessful-test prefix followed by the connection error,
		// and also tells how the host resolved.
		assertTrue(report.toString(), report.toString().startsWith(GHMessages.SSTransport_unsuccessfulTransportTest + "Cannot create connection to RTServer"));
		assertTrue(report.toString(), report.toString().contains("Host 'localhost' resolves to "));

		// Same server and user with a different encrypted password: the server refuses it and the
		// transport is unavailable.
		Config wrongPassword = X_config(0, SERVER);
		wrongPassword.set("password", X_encrypted("guess"));
		Transport refused = m_template.create(wrongPassword);
		m_transports.add(refused);
		assertFalse(refused.isAvailable());

		// Index type - 1 picks the expected error: type 1 gives the client message, type 2 the
		// server message.
		String[] unsupported = { "Client type not yet supported", "Server type not yet supported" };
		for (int type = 1; type <= 2; type++) {
			Transport other = m_template.create(X_config(type, SERVER));
			m_transports.add(other);
			assertFalse(other.isAvailable());
			assertEquals(unsupported[type - 1], other.getAvailabilityError());
			// The report is cleared so each startsWith check sees only this transport's text and
			// not the earlier port 5402 failure.
			report.setLength(0);
			assertFalse(other.testTransport(report));
			assertTrue(report.toString(), report.toString().startsWith(GHMessages.SSTransport_unsuccessfulTransportTest + unsupported[type - 1]));
		}
	}

	@Test
	public void formatterRoundTripsEveryFieldTypeAndHeaderProperty() throws Exception {
		Transport transport = X_transport();
		TransportEvents received = X_listen(transport, "/kinds", "<None>");
		// Any fixed bytes serve here; the arrays are only compared back byte for byte.
		byte[] guid = new byte[16];
		byte[] msgId = new byte[8];
		for (int i = 0; i < guid.length; i++) {
			guid[i] = (byte) (i * 7);
		}
		msgId[3] = 9;
		Message inner = new DefaultMessage();
		inner.add(new MessageField("x", 1));
		String xml = "<a>\u00e9</a>";
		A3Message sent = X_message("/kinds", "info",
				new MessageField("bool", true),
				new MessageField("byte", (byte) 5),
				new MessageField("char", 'x'),
				new MessageField("int2", (short) -3),
				new MessageField("int4", 42),
				new MessageField("int8", 1L << 40),
				new MessageField("real4", 1.5f),
				new MessageField("real8", 2.5),
				new MessageField("str", "plain"),
				new MessageField("utf8", "gr\u00fc\u00dfe", "UTF8"),
				new MessageField("guid", guid, "GUID"),
				new MessageField("msgid", msgId, "MsgID"),
				new MessageField("binary", new byte[] { 1, 2, 3 }),
				new MessageField("time", new Date(1700000000000L)),
				new MessageField("inner", inner),
				new MessageField("doc", xml, NativeTypes.XML.getType()));
		// Each entry is a header name and the value that must come back with the same value and
		// Java type on both received copies.
		Object[][] headers = { { "Compressed", true }, { "CorrelationID", "c-1" }, { "DeliveryMode", 2 }, { "DelieveryTimeout", 30.0 },
				{ "Expiration", 60.0 }, { "LBMode", 1 }, { "Priority", (short) 3 }, { "ReplyTo", "/kinds/done" }, { "Sender", "/me" },
				{ "SendTime", 1700000000.0 }, { "SequenceNo", 7 } };
		for (Object[] header : headers) {
			sent.getHeader().add(new MessageField((String) header[0], header[1]));
		}
		// The first received message is published again as it came in, so a received message, with
		// the headers the receiver added, must compile back to the same content.
		transport.publish(null, sent, m_formatter, null);
		A3Message first = received.nextMessage();
		transport.publish(null, first, m_formatter, null);
		for (A3Message got : Arrays.asList(first, received.nextMessage())) {
			for (Object[] header : headers) {
				assertEquals((String) header[0], header[1], got.getHeader().get((String) header[0]).getValue());
			}
			// Receiving adds ArrivalTime, MessageID and PacketSize; these are only checked as
			// present or positive because they differ between the copies.
			assertTrue((Double) got.getHeader().get("ArrivalTime").getValue() > 0);
			assertNotNull(got.getHeader().get("MessageID").getValue());
			assertTrue((Integer) got.getHeader().get("PacketSize").getValue() > 0);

			Message body = got.getBody();
			// Each entry is a field name, its expected value and its expected meta type; the Date
			// and String entries compare by value.
			Object[][] fields = { { "bool", true, "Bool" }, { "byte", (byte) 5, "Byte" }, { "char", 'x', "Char" }, { "int2", (short) -3, "Int2" },
					{ "int4", 42, "Int4" }, { "int8", 1L << 40, "Int8" }, { "real4", 1.5f, "Real4" }, { "real8", 2.5, "Real8" },
					{ "str", "plain", "Str" }, { "utf8", "gr\u00fc\u00dfe", "UTF8" }, { "time", new Date(1700000000000L), "Timestamp" },
					{ "doc", xml, "XML" } };
			for (Object[] field : fields) {
				assertEquals((String) field[0], field[1], body.get((String) field[0]).getValue());
				assertEquals((String) field[0], field[2], body.get((String) field[0]).getMetaType());
			}
			// Byte arrays need assertArrayEquals because assertEquals on arrays compares identity;
			// the nested message is checked through its field "x".
			assertArrayEquals(guid, (byte[]) body.get("guid").getValue());
			assertEquals("GUID", body.get("guid").getMetaType());
			assertArrayEquals(msgId, (byte[]) body.get("msgid").getValue());
			assertEquals("MsgID", body.get("msgid").getMetaType());
			assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) body.get("binary").getValue());
			assertEquals("Binary", body.get("binary").getMetaType());
			assertEquals("Msg", body.get("inner").getMetaType());
			assertEquals(1, body.get("inner").getMessageValue().get("x").getValue());
		}

		// The supported types are expected in exactly this order, with "<None>" first.
		assertEquals(Arrays.asList("<None>", "alert", "control", "info", "numeric_data", "string_data", "warning"), Arrays.asList(SSMessageFormatter.SUPPORTED_TYPES));
		try {
			// compile checks the type itself and gives the same error text as publish.
			m_formatter.compile(X_message("/kinds", "no_such_type"));
			fail("an unknown message type cannot be compiled");
		}
		catch (GHException expected) {
			assertEquals("Unknown message type 'no_such_type'", expected.getMessage());
		}
	}

	@Test
	public void typePluginRegistersTheSmartSocketsTypeNames() {
		TypePlugin plugin = (TypePlugin) m_plugin.getInstance("type.smartsockets");
		assertEquals("SmartSockets types", plugin.getMessageFormatterID());
		Map<String, NativeTypes> expected = new HashMap<String, NativeTypes>();
		expected.put("Bool", NativeTypes.BOOLEAN);
		expected.put("Byte", NativeTypes.BYTE);
		expected.put("Char", NativeTypes.CHAR);
		expected.put("Int2", NativeTypes.SHORT);
		expected.put("Int4", NativeTypes.INT);
		expected.put("Int8", NativeTypes.LONG);
		expected.put("Real4", NativeTypes.FLOAT);
		expected.put("Real8", NativeTypes.DOUBLE);
		expected.put("Str", NativeTypes.STRING);
		// Three names (Str, UTF8, XML) share STRING and three (GUID, MsgID, Binary) share
		// BYTE_ARRAY, so the map is keyed by the SmartSockets name.
		expected.put("UTF8", NativeTypes.STRING);
		expected.put("XML", NativeTypes.STRING);
		expected.put("GUID", NativeTypes.BYTE_ARRAY);
		expected.put("MsgID", NativeTypes.BYTE_ARRAY);
		expected.put("Binary", NativeTypes.BYTE_ARRAY);
		expected.put("Timestamp", NativeTypes.DATETIME);
		Map<String, NativeTypes> types = new HashMap<String, NativeTypes>();
		// Each registered type is matched to a NativeTypes constant by comparing getType() by
		// identity, and must be the same object TypeManager returns for its name.
		for (Type type : plugin.getTypes()) {
			for (NativeTypes nativeType : NativeTypes.values()) {
				if (nativeType.getType() == type.getType()) {
					types.put(type.getName(), nativeType);
				}
			}
			assertEquals(type, TypeManager.INSTANCE.getType(type.getName()));
		}
		assertEquals(expected, types);
	}

	@Test
	public void panesSaveAndRestoreTransportListenerAndHeaderSettings() throws Exception {
		A3GUIFactory factory = (A3GUIFactory) m_plugin.getInstance("com.talnoro.a3.smartSockets.SSGUIFactory");
		// The factory serves only the SmartSockets template, under the name the template gives
		// itself.
		assertEquals(Arrays.asList(m_template.getName()), Arrays.asList(factory.getSupportedTemplateTypes()));
		TagSupport tags = new TagSupport(new DefaultTagDataStore());

		A3GUIPane transportPane = factory.getTransportConfigPane(tags);
		// Each connection type 0 to 2 must survive restore then save unchanged, including the
		// server list and LCN string set just after X_config.
		for (int type = 0; type <= 2; type++) {
			Config config = X_config(type, "tcp:b\u00fccher.example:5101,tcp:backup:5101");
			config.set("serverNames", "tcp:xn--bcher-kva.example:5101,tcp:backup:5101");
			config.set("connectionString", "tcp:lcn:5101");
			transportPane.restoreState(config);
			Config saved = new SimpleXMLConfig();
			transportPane.saveState(saved);
			assertEquals(config.toString(), saved.toString());
		}

		A3GUIPane consumer = factory.getConsumerPane(null, tags);
		Config listener = new SimpleXMLConfig();
		// Restoring an empty config and saving it gives the defaults: an empty subject and
		// "<None>".
		consumer.restoreState(listener);
		consumer.saveState(listener);
		assertEquals("", listener.getString("Subject"));
		assertEquals("<None>", listener.getString("MessageType"));
		listener.set("Subject", "/orders/...");
		listener.set("MessageType", "alert");
		consumer.restoreState(listener);
		Config saved = new SimpleXMLConfig();
		consumer.saveState(saved);
		assertEquals("/orders/...", saved.getString("Subject"));
		assertEquals("alert", saved.getString("MessageType"));

		A3Message message = X_message("/orders/new", "warning");
		message.getHeader().add(new MessageField("ReplyTo", "/orders/done"));
		// The producer pane and the send-reply panel share this check; a header without Priority
		// comes back with Priority -1 as a short.
		for (A3GUIPane pane : Arrays.asList(factory.getProducerPane(null, tags), factory.getSendReplyPanel(null, tags))) {
			pane.setMessage(message.getHeader());
			Message header = new DefaultMessage();
			pane.getMessage(header);
			assertEquals("/orders/new", header.get("Subject").getValue());
			assertEquals("/orders/done", header.get("ReplyTo").getValue());
			assertEquals("warning", header.get("MessageType").getValue());
			assertEquals((short) -1, header.get("Priority").getValue());
		}
	}

	@Test
	public void monitorReportsItsSubjectAndFollowsReplyToSubjects() throws Exception {
		Transport monitored = X_transport();
		MonitorableSourcePlugin source = (MonitorableSourcePlugin) m_plugin.getInstance("monitorable.source.smartsockets");
		assertEquals(((MonitorableEventSource) monitored).getMonitorSourceType(), source.getSourceType());

		MonitorEvents events = new MonitorEvents();
		// mapPubToMonitor puts the header's Subject into the monitor config, and mapSubToPub turns
		// it back into a header Subject.
		Config subscription = new SimpleXMLConfig();
		((SSTransportTemplate) m_template).mapPubToMonitor(X_message("/orders/new", "info").getHeader(), subscription);
		assertEquals("/orders/new", subscription.getString("Subject"));
		Message header = new DefaultMessage();
		m_template.mapSubToPub(subscription, header);
		assertEquals("/orders/new", header.get("Subject").getValue());
		((MonitorableEventSource) monitored).addMonitor("m1", subscription, events, DirectionType.UNKNOWN, null);

		Transport sender = X_transport();
		A3Message order = X_message("/orders/new", "info", new MessageField("id", 7));
		order.getHeader().add(new MessageField("ReplyTo", "/orders/done"));
		order.getHeader().add(new MessageField("CorrelationID", "c-7"));
		sender.publish(null, order, m_formatter, null);
		UnmaskedMonitorEvent event = events.next();
		// The description joins subject, message type and ReplyTo with the message texts between
		// them; the correlation value comes from CorrelationID.
		assertEquals("/orders/new" + GHMessages.SmartSocketsMonitorEvent_mt + "info" + GHMessages.SmartSocketsMonitorEvent_reply + "/orders/done", event.getDescription());
		assertEquals("c-7", event.getCorrelationValue());
		assertEquals(7, event.getUnmaskedMessage().getBody().get("id").getValue());
		// "/orders/other" is not reported, while "/orders/done", the ReplyTo of the order seen
		// before, is; its description has no reply part because it carries no ReplyTo.
		sender.publish(null, X_message("/orders/other", "info"), m_formatter, null);
		sender.publish(null, X_message("/orders/done", "info"), m_formatter, null);
		assertEquals("/orders/done" + GHMessages.SmartSocketsMonitorEvent_mt + "info", events.next().getDescription());
		events.none(200);

		// removeMonitor returns true only for a monitor still registered, so the second call
		// returns false.
		assertTrue(((MonitorableEventSource) monitored).removeMonitor("m1"));
		assertFalse(((MonitorableEventSource) monitored).removeMonitor("m1"));
		sender.publish(null, X_message("/orders/new", "info"), m_formatter, null);
		events.none(200);

		assertEquals("SmartSockets", source.getGUIFactory().getDisplayType());
		subscription.set("MessageType", "alert");
		// The editor is built after MessageType is set to "alert", and its panel then shows the
		// subject text and the selected type in layout order.
		EventMonitorConfigEditor editor = source.getGUIFactory().createEditor(new MonitorEntry("m1", subscription));
		editor.restoreState(subscription);
		JPanel panel = new JPanel();
		editor.layoutPanel(panel);
		List<Object> shown = new ArrayList<Object>();
		X_collect(panel, shown);
		assertEquals(Arrays.asList("/orders/new", "alert"), shown);
	}

	private static void X_collect(Container container, List<Object> shown) {
		for (Component component : container.getComponents()) {
			// Text fields and combo boxes are read and not searched further, though both are
			// Containers; other containers are searched depth first in component order.
			if (component instanceof JTextField) {
				shown.add(((JTextField) component).getText());
			}
			else if (component instanceof JComboBox) {
				shown.add(((JComboBox<?>) component).getSelectedItem());
			}
			else if (component instanceof Container) {
				X_collect((Container) component, shown);
			}
		}
	}
}

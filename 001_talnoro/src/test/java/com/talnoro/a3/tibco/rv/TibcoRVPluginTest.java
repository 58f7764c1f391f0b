/*
 * Runs the Rendezvous plugin end to end against the live library. Each test starts the plugin,
 * fetches the transport template and message formatter by extension ID, and then drives real
 * transports, formatters, types, GUI panes, resources, probes and the operation monitor through
 * them. The helper methods build configs, transports, listeners and messages, so each test reads
 * as a series of send and receive steps. TransportEvents and MonitorEvents collect the
 * asynchronous callbacks, and the tests wait on them with nextMessage, next and none. tearDown
 * shuts the plugin down after every test, including tests that have already shut it down, which
 * the first test shows is allowed.
 */
package com.talnoro.a3.tibco.rv;

import static com.talnoro.testsupport.TestSupport.assertEveryExtensionAnswered;
import static com.talnoro.testsupport.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.talnoro.a3.a3core.A3GUIFactory;
import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.ArrayMessage;
import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.a3core.TransportTemplate.Feature;
import com.talnoro.a3.a3utils.MessageFieldConversionUtils;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.eventmonitor.DirectionType;
import com.talnoro.eventmonitor.MonitorableEventSource;
import com.talnoro.eventmonitor.UnmaskedMonitorEvent;
import com.talnoro.ghTester.applicationmodel.ApplicationModelRoot;
import com.talnoro.ghTester.applicationmodel.extensions.ApplicationModelPlugin;
import com.talnoro.ghTester.component.model.MEPProperties;
import com.talnoro.ghTester.component.model.Recordable;
import com.talnoro.ghTester.domainmodel.extensions.DomainModelPhysicalItemPlugin;
import com.talnoro.ghTester.editableresources.extensions.EditableResourcePlugin;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.ResourceDeserialisationContext;
import com.talnoro.ghTester.network.extensions.NetworkModelPlugin;
import com.talnoro.ghTester.probe.extensions.EditableResourceProbePropertySourceFactoryPlugin;
import com.talnoro.ghTester.probe.extensions.ProbeConfigFactoryPlugin;
import com.talnoro.ghTester.probe.extensions.ProbeForEditableResourcePlugin;
import com.talnoro.ghTester.probe.model.ProbePropertySource;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.recordingstudio.model.IMonitorDefinition;
import com.talnoro.ghTester.recordingstudio.model.OperationMonitorProvider;
import com.talnoro.tags.DefaultTagDataStore;
import com.talnoro.tags.TagSupport;
import com.talnoro.testsupport.TestSupport.MonitorEvents;
import com.talnoro.testsupport.TestSupport.TransportEvents;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;
import com.talnoro.type.TypePlugin;
import com.talnoro.utils.throwable.GHException;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvIPAddr;
import com.tibco.tibrv.TibrvIPPort;
import com.tibco.tibrv.TibrvMsg;

public class TibcoRVPluginTest {

	/**
	 * JUnit builds a new test object for each test method, so each test gets a fresh plugin that
	 * setUp starts and tearDown stops.
	 */
	private final TibcoRVPlugin m_plugin = new TibcoRVPlugin();
	/**
	 * Filled in setUp from the started plugin by extension ID. Every publish, listen, request and
	 * reply in these tests passes m_formatter, so messages are encoded and read back the same way.
	 */
	private TransportTemplate m_template;
	private MessageFormatter m_formatter;

	@Before
	public void setUp() throws Exception {
		// Startup must run before getInstance. The first test checks that the library is valid
		// right after this call.
		m_plugin.startup();
		m_template = (TransportTemplate) m_plugin.getInstance(TibcoRVPlugin.RV_TRANSPORT_TEMPLATE);
		m_formatter = (MessageFormatter) m_plugin.getInstance("com.talnoro.a3.tibrv.TibcoRVMessageFormatter");
	}

	@After
	public void tearDown() throws Exception {
		m_plugin.shutdown();
	}

	/**
	 * Builds a config with service set on the root. The key/value pairs in values go on the root,
	 * or on a new child node when child is named. For example, X_config("7612", "RVCM",
	 * "certifiedName", "cm.orders") gives service=7612 at the root and certifiedName under an RVCM
	 * child. values must hold whole pairs; an odd count makes values[i + 1] run past the end of
	 * the array.
	 */
	private static Config X_config(String service, String child, String... values) {
		Config config = new SimpleXMLConfig();
		config.set("service", service);
		// createNew only makes the child node. addChild below attaches it after it has been
		// filled.
		Config target = child == null ? config : config.createNew(child);
		for (int i = 0; i < values.length; i += 2) {
			target.set(values[i], values[i + 1]);
		}
		// With no child named, the pairs already went on the root, so there is nothing to attach.
		if (target != config) {
			config.addChild(target);
		}
		return config;
	}

	/**
	 * Fails the test with the transport's own availability error as the message. A transport that
	 * cannot connect then reports its reason instead of a bare assertion failure.
	 */
	private Transport X_transport(Config config) throws GHException {
		Transport transport = m_template.create(config);
		assertTrue(transport.getAvailabilityError(), transport.isAvailable());
		return transport;
	}

	/**
	 * Subscribes a new TransportEvents collector through a listener config that holds only the
	 * subject, and returns the collector for the test to wait on. The subject can use Rendezvous
	 * wildcards: ">" matches one or more trailing elements and "*" matches exactly one.
	 */
	private TransportEvents X_listen(Transport transport, String subject) throws GHException {
		TransportEvents received = new TransportEvents();
		Config config = new SimpleXMLConfig();
		config.set("subject", subject);
		transport.addMessageListener(null, received, config, m_formatter);
		return received;
	}

	/**
	 * The header carries only the subject field, and the body keeps the given fields in the given
	 * order.
	 */
	private static A3Message X_message(String subject, MessageField... body) {
		Message header = new DefaultMessage();
		header.add(new MessageField("subject", subject));
		Message fields = new DefaultMessage();
		fields.addAll(Arrays.asList(body));
		return new A3Message(header, fields);
	}

	@Test
	public void startupOpensRendezvousWithADispatcherAndShutdownStopsBoth() throws Exception {
		// The library is already open, because setUp ran startup.
		assertTrue(Tibrv.isValid());
		assertEveryExtensionAnswered(m_plugin);

		m_plugin.shutdown();
		// A second shutdown must not throw. tearDown calls it once more after this test.
		m_plugin.shutdown();
		assertFalse(Tibrv.isValid());
		// The dispatcher thread can still be finishing just after shutdown, so waitFor polls until
		// it has ended before the final check.
		waitFor(() -> !X_dispatcherRuns(), "the dispatcher thread to end");
		assertFalse(X_dispatcherRuns());
	}

	/**
	 * Looks only at thread names. Any live thread named exactly "TibrvDispatcher" counts, whoever
	 * started it.
	 */
	private static boolean X_dispatcherRuns() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("TibrvDispatcher") && thread.isAlive()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void transportPublishesToWildcardListenersAndAnswersRequests() throws Exception {
		// No child config, so this is a plain transport rather than a certified or queue one.
		final Transport transport = X_transport(X_config("7611", null));
		// "ORDERS.>" matches ORDERS.NEW.EU because ">" takes both trailing elements, NEW and EU.
		TransportEvents orders = X_listen(transport, "ORDERS.>");
		assertTrue(transport.publish(null, X_message("ORDERS.NEW.EU", new MessageField("id", 42)), m_formatter, null));
		A3Message order = orders.nextMessage();
		assertEquals("ORDERS.NEW.EU", order.getHeader().get("subject").getValue());
		// The receiving side adds a receive timestamp to the header that the sender never set.
		assertNotNull(order.getHeader().get("rcvdTimestamp"));
		// The int 42 must come back equal to Integer 42, so the number's type survives the round
		// trip as well as its value.
		assertEquals(42, order.getBody().get("id").getValue());

		// A responder answers on the request's reply subject, a new inbox.
		final TransportEvents replies = new TransportEvents();
		// The responder listens on PRICE.GET and answers each request it receives.
		Config priceSubject = new SimpleXMLConfig();
		priceSubject.set("subject", "PRICE.GET");
		transport.addMessageListener(null, new TransportListener() {
			@Override
			public void onMessage(TransportEvent event) {
				try {
					// The reply's own subject "unused" plays no part. sendReply takes the
					// destination from the received request, which the assertion on the reply's
					// subject confirms.
					transport.sendReply(null, X_message("unused", new MessageField("price", 9.5)), event.getMessage(), m_formatter);
				}
				catch (GHException e) {
					// Turns a failed reply into an event on the collector the test waits on, so
					// the error is not lost inside the listener callback.
					replies.onMessage(new TransportEvent(this, e.getMessage(), transport.getID()));
				}
			}

			@Override
			public void destroy() {
			}
		}, priceSubject, m_formatter);
		A3Message request = X_message("PRICE.GET");
		// generateInbox set to true, together with an empty replySubject, asks the transport to
		// create an inbox. The transport then writes the inbox name back into this same header
		// field, which is where it is read from below.
		request.getHeader().add(new MessageField("generateInbox", Boolean.TRUE));
		request.getHeader().add(new MessageField("replySubject", ""));
		assertTrue(transport.sendRequest(null, request, m_formatter, replies, m_formatter, null));
		A3Message reply = replies.nextMessage();
		String inbox = (String) request.getHeader().get("replySubject").getValue();
		assertTrue(inbox, inbox.startsWith("_INBOX."));
		assertEquals(inbox, reply.getHeader().get("subject").getValue());
		assertEquals(9.5, reply.getBody().get("price").getValue());

		// Without generateInbox or a replySubject in the header, sendRequest throws GHException
		// instead of sending.
		try {
			transport.sendRequest(null, X_message("PRICE.GET"), m_formatter, replies, m_formatter, null);
			fail("a request needs a reply subject");
		}
		catch (GHException expected) {
		}
		transport.delete();
		assertFalse(transport.isAvailable());
	}

	@Test
	public void requestFromAReusedInboxHeaderGetsItsReplyOnAFreshInbox() throws Exception {
		Transport transport = X_transport(X_config("7618", null));
		TransportEvents requests = X_listen(transport, "PRICE.GET");
		// Builds the header as an editable field tree whose reply subject looks like an inbox from
		// an earlier run.
		MessageFieldNode reused = new MessageFieldNode("", NativeTypes.MESSAGE.getInstance());
		for (String[] child : new String[][] { { "subject", "PRICE.GET" }, { "replySubject", "_INBOX.C0A80001.18F.3" } }) {
			MessageFieldNode node = new MessageFieldNode(child[0], NativeTypes.STRING.getInstance());
			node.setExpression(child[1], NativeTypes.STRING.getInstance());
			reused.addChild(node);
		}
		// The transformer rewrites the inbox reply subject into a request for a new inbox; the
		// template test shows the same rewrite field by field.
		m_template.getTransformer().transform(reused);
		// Turns the transformed tree into a header Message and pairs it with an empty body.
		A3Message request = new A3Message(MessageFieldConversionUtils.createMessageField(reused).getMessageValue(), new DefaultMessage());
		TransportEvents replies = new TransportEvents();
		assertTrue(transport.sendRequest(null, request, m_formatter, replies, m_formatter, null));

		A3Message received = requests.nextMessage();
		String inbox = (String) received.getHeader().get("replySubject").getValue();
		// The request arrives with a newly generated inbox, never with the reused name.
		assertTrue(inbox, inbox.startsWith("_INBOX.") && !inbox.equals("_INBOX.C0A80001.18F.3"));
		// Replying to the received request sends the answer to that new inbox, where the replies
		// collector is listening.
		transport.sendReply(null, X_message("unused", new MessageField("price", 9.5)), received, m_formatter);
		A3Message reply = replies.nextMessage();
		assertEquals(inbox, reply.getHeader().get("subject").getValue());
		assertEquals(9.5, reply.getBody().get("price").getValue());
		transport.delete();
	}

	@Test
	public void certifiedAndDistributedQueueTransports() throws Exception {
		// The RVCM child makes this a certified transport with the name cm.orders.
		Transport certified = X_transport(X_config("7612", "RVCM", "certifiedName", "cm.orders", "ledgerFileName", ""));
		// "*" matches exactly one element, so AUDIT.LOGIN is delivered.
		TransportEvents audit = X_listen(certified, "AUDIT.*");
		certified.publish(null, X_message("AUDIT.LOGIN", new MessageField("user", "ann")), m_formatter, null);
		assertEquals("ann", audit.nextMessage().getBody().get("user").getValue());

		// Each message sent to a distributed queue goes to one of its members.
		Transport worker1 = X_transport(X_config("7612", "RVCMQ", "certifiedName", "dq.jobs"));
		// Both workers join the same queue name, dq.jobs, on the same service as the sender.
		Transport worker2 = X_transport(X_config("7612", "RVCMQ", "certifiedName", "dq.jobs"));
		TransportEvents jobs1 = X_listen(worker1, "JOBS.>");
		TransportEvents jobs2 = X_listen(worker2, "JOBS.>");
		// The sender is a plain transport, yet the queue members still receive what it publishes.
		Transport sender = X_transport(X_config("7612", null));
		for (int i = 0; i < 4; i++) {
			sender.publish(null, X_message("JOBS.RUN", new MessageField("n", i)), m_formatter, null);
		}
		Set<Object> done = new HashSet<Object>();
		// Takes exactly two messages from each worker. The set must equal {0, 1, 2, 3}, so no job
		// was delivered twice and none was lost.
		for (int i = 0; i < 2; i++) {
			done.add(jobs1.nextMessage().getBody().get("n").getValue());
			done.add(jobs2.nextMessage().getBody().get("n").getValue());
		}
		assertEquals(new HashSet<Object>(Arrays.asList(0, 1, 2, 3)), done);
		// Then checks that neither worker has anything left. The first check gets 200 to wait, and
		// the second gets 0 because that wait has already passed for both.
		jobs1.none(200);
		jobs2.none(0);

		// Calls create directly instead of X_transport, because a queue without certifiedName
		// still yields a transport object. It reports the problem through isAvailable and
		// getAvailabilityError rather than by throwing.
		Transport unnamedQueue = m_template.create(X_config("7612", "RVCMQ"));
		assertFalse(unnamedQueue.isAvailable());
		assertNotNull(unnamedQueue.getAvailabilityError());
		for (Transport transport : Arrays.asList(certified, worker1, worker2, sender, unnamedQueue)) {
			transport.delete();
		}
	}

	@Test
	public void templateDescribesMapsAndTransformsTransports() throws Exception {
		assertEquals("TIBCO Rendezvous", m_template.getName());
		assertTrue(m_template.isSupported(Feature.REQUEST_REPLY));
		assertTrue(m_template.isSupported(Feature.PUBLISH_TO_DOCKER));
		// The first compiled type the template reports is the Rendezvous message class.
		assertEquals("com.tibco.tibrv.TibrvMsg", m_template.getCompiledType().next());
		// The icon URL must resolve as a resource on the test's classpath.
		assertNotNull(getClass().getClassLoader().getResource(m_template.getIconURL()));

		// Worked example: with an empty service and daemon tcp:alpha.beta:7600, the short
		// description shows 7500 as the service and keeps only "alpha", the host up to its first
		// dot.
		Config config = X_config("", null, "daemon", "tcp:alpha.beta:7600");
		assertEquals("RVD 7500 [alpha:7600]", m_template.getShortDescription(config));
		// A certified child adds the prefix "CM" and a queue child adds "DQ". With no daemon set,
		// the description shows localhost:7500.
		assertEquals("CM RVD 7613 [localhost:7500]", m_template.getLongDescription(X_config("7613", "RVCM", "certifiedName", "a")));
		assertEquals("DQ RVD 7613 [localhost:7500]", m_template.getLongDescription(X_config("7613", "RVCMQ")));

		Transport transport = X_transport(X_config("7613", null, "network", ";239.1.1.1"));
		assertEquals("service=7613, network=;239.1.1.1 (RV)", transport.getDescription());
		A3Message published = X_message("A.B");
		// The producer settings join the published message's subject with the transport's service
		// and network, each preceded by its label text.
		assertEquals(GHMessages.RVPublisherTransportSettings_subject + "A.B" + GHMessages.RVPublisherTransportSettings_service + "7613"
				+ GHMessages.RVPublisherTransportSettings_network + ";239.1.1.1",
				m_template.getSettings(Feature.PRODUCER, published, transport).toString());
		// An empty listener config has no subject, so the consumer settings show "N/A" in its
		// place.
		assertEquals(GHMessages.RVSubscriberTransportSettings_subject + "N/A" + GHMessages.RVSubscriberTransportSettings_service + "7613"
				+ GHMessages.RVSubscriberTransportSettings_network + ";239.1.1.1",
				m_template.getSettings(Feature.CONSUMER, new SimpleXMLConfig(), transport).toString());
		// The two listener configs differ in service ("x" and "y") but share subject A.B, and they
		// still compare as equal.
		assertTrue(transport.messageListenersAreEqual(null, X_config("x", null, "subject", "A.B"), null, X_config("y", null, "subject", "A.B")));
		transport.delete();

		Config subscriber = new SimpleXMLConfig();
		// mapPubToSub copies the publisher header's subject into a listener config, and
		// mapSubToPub copies it back into a header.
		m_template.mapPubToSub(published.getHeader(), subscriber);
		assertEquals("A.B", subscriber.getString("subject"));
		Message header = new DefaultMessage();
		m_template.mapSubToPub(subscriber, header);
		assertEquals("A.B", header.get("subject").getValue());

		// A reused header whose reply subject is an inbox asks for a new inbox instead.
		MessageFieldNode reused = new MessageFieldNode("", NativeTypes.MESSAGE.getInstance());
		MessageFieldNode replySubject = new MessageFieldNode("replySubject", NativeTypes.STRING.getInstance());
		replySubject.setExpression("_INBOX.0A000001.1", NativeTypes.STRING.getInstance());
		reused.addChild(replySubject);
		m_template.getTransformer().transform(reused);
		// The field is renamed in place and its expression becomes the text "true", so the reused
		// inbox name is gone.
		assertEquals("generateInbox", replySubject.getName());
		assertEquals("true", replySubject.getExpression());
	}

	@Test
	public void formatterRoundTripsEveryFieldKindAndRejectsUnknownOnes() throws Exception {
		Transport transport = X_transport(X_config("7614", null));
		TransportEvents received = X_listen(transport, "KINDS");
		Message inner = new DefaultMessage();
		inner.add(new MessageField("x", 1));
		// Port and address values come from the plugin's own types, so they are the library's
		// native objects.
		Type port = X_type("IPPort");
		Type address = X_type("IPAddress");
		// The non-ASCII character in the XML checks that text survives encoding and comes back
		// unchanged.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><a>\u00e9</a>";
		A3Message sent = X_message("KINDS",
				new MessageField("inner", inner),
				new MessageField("ints", new int[] { 1, -2 }, "Integer[]"),
				new MessageField("u64s", new long[] { -1L, 5L }, "UnsignedLong[]"),
				new MessageField("u8s", new byte[] { (byte) 200 }, "UnsignedByte[]"),
				new MessageField("port", port.valueOf("7500"), "IPPort"),
				new MessageField("address", address.valueOf("10.1.2.3"), "IPAddress"),
				new MessageField("doc", xml, NativeTypes.XML.getType()),
				new MessageField("u8", 200, NativeTypes.UI8.getType()),
				new MessageField("u32", 4000000000L, NativeTypes.UI32.getType()),
				new MessageField("u64", new BigInteger("18446744073709551615"), NativeTypes.UI64.getType()),
				new MessageField("c", 'x', NativeTypes.CHAR.getType()),
				new MessageField("blob", new byte[] { 1, 2 }, "Opaque"));
		// The received message is published again, and the loop checks both the first copy and the
		// second. A message read back from the wire must be sendable as it stands.
		transport.publish(null, sent, m_formatter, null);
		A3Message first = received.nextMessage();
		transport.publish(null, first, m_formatter, null);
		for (A3Message got : Arrays.asList(first, received.nextMessage())) {
			Message body = got.getBody();
			assertEquals(GHMessages.DefaultTibrvMsgFormatter_rvMsg, body.get("inner").getMetaType());
			assertEquals(1, body.get("inner").getMessageValue().get("x").getValue());
			assertEquals(Arrays.asList(1, -2), X_values(body.get("ints")));
			// Worked example: -1L sent as an unsigned 64-bit element reads back as BigInteger 2^64
			// - 1, while 5L reads back unchanged.
			assertEquals(Arrays.asList(new BigInteger("18446744073709551615"), 5L), X_values(body.get("u64s")));
			assertArrayEquals(new byte[] { (byte) 200 }, (byte[]) body.get("u8s").getValue());
			assertEquals(new TibrvIPPort(7500), body.get("port").getValue());
			assertEquals("IPAddress", body.get("address").getMetaType());
			assertEquals("10.1.2.3", ((TibrvIPAddr) body.get("address").getValue()).getAsString());
			assertEquals(xml, body.get("doc").getValue());
			assertEquals(NativeTypes.XML.getType(), body.get("doc").getType());
			// The unsigned values are compared through Number, because these checks do not depend
			// on their boxed class.
			assertEquals(200, ((Number) body.get("u8").getValue()).intValue());
			assertEquals(4000000000L, ((Number) body.get("u32").getValue()).longValue());
			assertEquals(new BigInteger("18446744073709551615"), body.get("u64").getValue());
			// A char field comes back as a one-character String.
			assertEquals("x", body.get("c").getValue());
			assertArrayEquals(new byte[] { 1, 2 }, (byte[]) body.get("blob").getValue());
		}

		try {
			// A boolean array has no matching wire kind, so publish throws GHException.
			transport.publish(null, X_message("KINDS", new MessageField("flags", new boolean[] { true }, "Boolean[]")), m_formatter, null);
			fail("an unknown array type cannot be sent");
		}
		catch (GHException expected) {
		}
		A3Message aeMessage = X_message("KINDS");
		// A name on this path marks the message for generic application handling. With none set
		// up, publish fails with that error message formatted with a null argument.
		aeMessage.setName("/tibco/public/class/ae/Order");
		try {
			transport.publish(null, aeMessage, m_formatter, null);
			fail("an AE message needs the generic application named by its usefulID");
		}
		catch (GHException expected) {
			assertEquals(java.text.MessageFormat.format(GHMessages.GenericApplicationManager_genericAppNotExist2, (Object) null), expected.getMessage());
		}
		transport.delete();
	}

	/**
	 * Checks that the field holds an ArrayMessage and returns its element values in order.
	 */
	private static java.util.List<Object> X_values(MessageField field) {
		assertTrue(field.getValue() instanceof ArrayMessage);
		java.util.List<Object> values = new java.util.ArrayList<Object>();
		for (MessageField element : field.getMessageValue()) {
			values.add(element.getValue());
		}
		return values;
	}

	@Test
	public void businessWorksLogFormatterKeepsTraceMessageAndTrackingID() throws Exception {
		MessageFormatter formatter = (MessageFormatter) m_plugin.getInstance("com.talnoro.a3.tibrv.TibcoBusinessWorksLogFormatter");
		assertFalse(formatter.isDynamic());
		// Builds a raw log message: a data submessage, a tracking submessage, and a host field at
		// the top level.
		TibrvMsg data = new TibrvMsg();
		data.add("^TRACE_MESSAGE^", "Job-1 started", (short) 0);
		data.add("^level^", "info", (short) 0);
		TibrvMsg tracking = new TibrvMsg();
		tracking.add("^id^", "T-77", (short) 0);
		TibrvMsg log = new TibrvMsg();
		log.add("^data^", data, (short) 0);
		log.add("^tracking^", tracking, (short) 0);
		log.add("^host^", "bw1", (short) 0);

		Message body = formatter.decompile(log).getBody();
		// Only two fields survive. The trace text is taken from data and the id from tracking,
		// each under a new name, while level and host are dropped.
		assertEquals(2, body.size());
		assertEquals("Job-1 started", body.get("TRACE_MESSAGE").getValue());
		assertEquals("T-77", body.get("TRACKING_ID").getValue());
		try {
			// This formatter reads log messages but cannot encode one, so compile throws
			// GHException.
			formatter.compile(X_message("LOG"));
			fail("the log formatter only reads");
		}
		catch (GHException expected) {
		}
	}

	/**
	 * Searches the plugin's types by exact name. A missing name fails the test with an
	 * AssertionError that carries the name.
	 */
	private Type X_type(String name) {
		for (Type type : ((TypePlugin) m_plugin.getInstance("com.talnoro.a3.tibrv.RVTypePlugin")).getTypes()) {
			if (type.getName().equals(name)) {
				return type;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void typesCheckTheirValuesAndTheMapperMapsOntoThem() throws Exception {
		TypePlugin plugin = (TypePlugin) m_plugin.getInstance("com.talnoro.a3.tibrv.RVTypePlugin");
		assertEquals("Tibco Rendezvous", plugin.getMessageFormatterID());
		Set<String> names = new HashSet<String>();
		for (Type type : plugin.getTypes()) {
			names.add(type.getName());
		}
		// The plugin contributes exactly these three types, no more and no fewer.
		assertEquals(new HashSet<String>(Arrays.asList("Opaque", "IPPort", "IPAddress")), names);

		Type port = X_type("IPPort");
		assertEquals("7500", port.valueOf("7500").toString());
		// An integer is accepted as well as a string, and 0 is allowed.
		assertEquals(new TibrvIPPort(0), port.valueOf(0));
		// 65536 is one past 65535, the largest 16-bit port; -1 is below zero; and "port" is not a
		// number. Each one fails with the type's tip as the message.
		for (Object bad : Arrays.asList(65536, -1, "port")) {
			try {
				port.valueOf(bad);
				fail(bad + " is no IP port");
			}
			catch (ParseException expected) {
				assertEquals(port.getTypeInfo().getTip(), expected.getMessage());
			}
		}
		Type address = X_type("IPAddress");
		// 255 is the highest value an octet may take.
		assertEquals("192.168.0.255", ((TibrvIPAddr) address.valueOf("192.168.0.255")).getAsString());
		// These fail for having three octets, an octet above 255, an empty first octet and
		// non-numeric octets, in that order.
		for (String bad : Arrays.asList("10.1.2", "10.1.2.256", ".1.2.3", "a.b.c.d")) {
			try {
				address.valueOf(bad);
				fail(bad + " is no IP address");
			}
			catch (ParseException expected) {
				assertEquals(address.getTypeInfo().getTip(), expected.getMessage());
			}
		}

		// The mapper maps a date to date-time, a byte array to the opaque type and a char to a
		// string, and leaves int unchanged.
		assertSame(NativeTypes.DATETIME.getInstance(), plugin.getTypeMapper().mapType(NativeTypes.DATE.getInstance()));
		assertSame(RVTypePlugin.OPAQUE_TYPE, plugin.getTypeMapper().mapType(NativeTypes.BYTE_ARRAY.getInstance()));
		assertSame(NativeTypes.STRING.getInstance(), plugin.getTypeMapper().mapType(NativeTypes.CHAR.getInstance()));
		assertSame(NativeTypes.INT.getInstance(), plugin.getTypeMapper().mapType(NativeTypes.INT.getInstance()));
	}

	@Test
	public void panesSaveAndRestoreTransportListenerAndHeaderSettings() throws Exception {
		A3GUIFactory factory = (A3GUIFactory) m_plugin.getInstance("com.talnoro.a3.tibrv.TibcoRVGUIFactory");
		// The factory supports this template's name and no other.
		assertEquals(Arrays.asList(m_template.getName()), Arrays.asList(factory.getSupportedTemplateTypes()));
		TagSupport tags = new TagSupport(new DefaultTagDataStore());

		A3GUIPane transportPane = factory.getTransportConfigPane(tags);
		Config queue = X_config("7615", "RVCMQ", "certifiedName", "dq.jobs", "workerWeight", "2", "schedulerHeartbeat", "1.5");
		// The daemon host contains a non-ASCII character, to check how the pane encodes it.
		queue.set("daemon", "tcp:b\u00fccher.example:7500");
		transportPane.restoreState(queue);
		Config saved = new SimpleXMLConfig();
		transportPane.saveState(saved);
		assertEquals("7615", saved.getString("service"));
		// The pane saves the host in its ASCII IDNA (punycode) form.
		assertEquals("tcp:xn--bcher-kva.example:7500", saved.getString("daemon"));
		assertEquals("dq.jobs", saved.getChild("RVCMQ").getString("certifiedName"));
		assertEquals("2", saved.getChild("RVCMQ").getString("workerWeight"));
		// A setting missing from the restored config is not written on save.
		assertNull(saved.getChild("RVCMQ").getString("workerTasks"));
		// The long description takes the first label of the encoded host.
		assertEquals("DQ RVD 7615 [xn--bcher-kva:7500]", m_template.getLongDescription(saved));

		// Restores a certified config and saves it into the same target. The earlier queue child
		// disappears, so saving replaces the old mode's settings instead of merging with them.
		transportPane.restoreState(X_config("7615", "RVCM", "certifiedName", "cm.a", "syncLedger", "true"));
		transportPane.saveState(saved);
		assertEquals("cm.a", saved.getChild("RVCM").getString("certifiedName"));
		assertEquals("true", saved.getChild("RVCM").getString("syncLedger"));
		assertNull(saved.getChild("RVCMQ"));

		A3GUIPane consumer = factory.getConsumerPane(null, tags);
		consumer.restoreState(X_config("", null, "subject", "ORDERS.>"));
		Config listener = new SimpleXMLConfig();
		consumer.saveState(listener);
		assertEquals("ORDERS.>", listener.getString("subject"));
		assertTrue(consumer.getToolTip().endsWith("ORDERS.>"));

		Message header = X_message("ORDERS.NEW").getHeader();
		// generateInbox is set as the text "true" here, and the producer pane returns it as
		// Boolean.TRUE.
		header.add(new MessageField("generateInbox", "true"));
		header.add(new MessageField("replySubject", "ORDERS.DONE"));
		A3GUIPane producer = factory.getProducerPane(null, tags);
		producer.setMessage(header);
		Message edited = new DefaultMessage();
		producer.getMessage(edited);
		assertEquals("ORDERS.NEW", edited.get("subject").getValue());
		assertEquals(Boolean.TRUE, edited.get("generateInbox").getValue());
		assertEquals("ORDERS.DONE", edited.get("replySubject").getValue());

		A3GUIPane replyPane = factory.getSendReplyPanel(null, tags);
		// The reply pane keeps the reply subject but drops the subject, because a reply goes back
		// to the request's reply subject.
		replyPane.setMessage(header);
		Message replyHeader = new DefaultMessage();
		replyPane.getMessage(replyHeader);
		assertNull(replyHeader.get("subject"));
		assertEquals("ORDERS.DONE", replyHeader.get("replySubject").getValue());
	}

	/**
	 * Creates a resource from the plugin's editable resource template and restores it from
	 * key/value pairs on the root config. A "service" pair in values overwrites the service that
	 * X_config sets first.
	 */
	private EditableResource X_resource(Project project, String... values) {
		EditableResourcePlugin plugin = (EditableResourcePlugin) m_plugin.getInstance("rv.transport.resource");
		EditableResource resource = plugin.getTemplate().create(project);
		resource.restoreResourceState(X_config("", null, values), ResourceDeserialisationContext.createDefaultContext());
		return resource;
	}

	@Test
	public void transportResourceHasItsModelPlacePropertiesAndHost() {
		EditableResourcePlugin plugin = (EditableResourcePlugin) m_plugin.getInstance("rv.transport.resource");
		assertEquals("rvt", plugin.getFileExtension());
		assertEquals(m_template.getIconURL(), plugin.getDescriptor().getIconURL());
		ApplicationModelPlugin item = (ApplicationModelPlugin) m_plugin.getInstance("rv.transport.item");
		assertEquals(TibcoRVTransportEditableResourceTemplate.TEMPLATE_TYPE, item.getType());
		assertEquals(ApplicationModelRoot.PHYSICAL, item.getRoot());
		DomainModelPhysicalItemPlugin physical = (DomainModelPhysicalItemPlugin) m_plugin.getInstance("physical.rv");
		assertEquals(Arrays.asList("infrastructure_component_resource"), physical.getLogicalTypes());

		EditableResource resource = X_resource(null, "service", "7616", "network", ";239.1.1.1", "daemon", "tcp:rvhost:7500");
		assertEquals(TibcoRVTransportEditableResourceTemplate.TEMPLATE_TYPE, resource.getType());
		EditableResourceProbePropertySourceFactoryPlugin sources = (EditableResourceProbePropertySourceFactoryPlugin) m_plugin.getInstance("rv.transport.sourcefactory");
		ProbePropertySource properties = sources.getFactory().createProbePropertySource(resource);
		// The probe properties come in the order network, service, daemon, whatever order the
		// resource was configured in.
		assertEquals(Arrays.asList("network", "service", "daemon"), properties.getProperties());
		assertEquals("7616", properties.getPropertyValue("service"));
		assertEquals(";239.1.1.1", properties.getPropertyValue("network"));
		assertEquals("tcp:rvhost:7500", properties.getPropertyValue("daemon"));

		NetworkModelPlugin network = (NetworkModelPlugin) m_plugin.getInstance("net.model.rv");
		assertEquals(TibcoRVTransportEditableResourceTemplate.TEMPLATE_TYPE, network.getType());
		// The host is the middle part of the daemon value tcp:rvhost:7500.
		assertEquals("rvhost", network.getTranslator().getHost(resource));
		// When the daemon has no host part, or no daemon is set at all, the host falls back to
		// localhost.
		assertEquals("localhost", network.getTranslator().getHost(X_resource(null, "daemon", "tcp:7500")));
		assertEquals("localhost", network.getTranslator().getHost(X_resource(null)));
	}

	@Test
	public void probesAttachToResourcesWithTheirConfigFactories() {
		// Each row lists a probe key, the probe ID, the resource type the probe attaches to, and
		// the name of the config its factory makes.
		String[][] probes = {
				{ "hawk", "ghviewer.plugin.hawk", "host_machine_resource", "HawkDatasource" },
				{ "rvdq", "ghviewer.plugin.rvdq", "tibcorv_transport", "RVDQDatasource" },
				{ "rvmsg", "ghviewer.plugin.rvmsg", "tibcorv_transport", "RVMSGDatasource" },
				{ "rvhi", "ghviewer.plugin.rvhi", "tibcorv_transport", "RVDatasource" },
				{ "rvtrace", "ghviewer.plugin.rvtrace", "tibcorv_transport", "RVTraceDatasource" },
				{ "rvrd", "plugin.custom.RVRD", "tibcorv_transport", "RVRDDatasource" } };
		for (String[] probe : probes) {
			// The extension IDs are built from the key: "probe.rv." plus the key for the
			// attachment, with ".factory" added for the config factory.
			ProbeForEditableResourcePlugin attachment = (ProbeForEditableResourcePlugin) m_plugin.getInstance("probe.rv." + probe[0]);
			assertEquals(probe[1], attachment.getProbeID());
			assertEquals(probe[2], attachment.getType());
			ProbeConfigFactoryPlugin factory = (ProbeConfigFactoryPlugin) m_plugin.getInstance("probe.rv." + probe[0] + ".factory");
			assertEquals(probe[1], factory.getProbeID());
			Config config = factory.getFactory().createConfigFromSource();
			factory.getFactory().decorateConfigFromSource(config, null);
			assertEquals(probe[3], config.getName());
			// Decorating with a null source leaves the config equal to an empty config that has
			// just the expected name.
			assertEquals(new SimpleXMLConfig(probe[3]).toString(), config.toString());
		}
	}

	@Test
	public void operationMonitorReportsTrafficOnTheSubjectAndReplySubject() throws Exception {
		OperationMonitorProvider provider = (OperationMonitorProvider) m_plugin.getInstance("rv.operation.monitor");
		assertEquals(new HashSet<String>(Arrays.asList("operation_resource")), provider.getMonitorableTypes());

		// The SYMBOL tag set on this project is what resolves %%SYMBOL%% in the header subject to
		// IBM.
		Project project = new Project(".");
		project.getTagDataStore().setValue("SYMBOL", "IBM");
		final EditableResource resource = X_resource(project, "service", "7617");
		// Adds the resource and binds it under "logical.rv", the transport ID the operation's
		// endpoint reports.
		project.getApplicationModel().addItem(null, "rv", resource);
		project.getApplicationModel().setBinding("logical.rv", resource.getID());
		final MessageFieldNode header = new MessageFieldNode("", NativeTypes.MESSAGE.getInstance());
		for (String[] child : new String[][] { { "subject", "QUOTE.%%SYMBOL%%" }, { "replySubject", "QUOTE.REPLY" } }) {
			MessageFieldNode node = new MessageFieldNode(child[0], NativeTypes.STRING.getInstance());
			node.setExpression(child[1], NativeTypes.STRING.getInstance());
			header.addChild(node);
		}
		Recordable operation = X_operation("logical.rv", header);
		final Transport transport = m_template.create(X_config("7617", null));
		// The lambda returns the same transport for any ID. The ID bound in the project is
		// therefore what decides the outcome, and "unbound" has no binding.
		assertTrue(provider.canProvideMonitorDefinition(project, operation, id -> transport));
		assertFalse(provider.canProvideMonitorDefinition(project, X_operation("unbound", header), id -> transport));

		IMonitorDefinition definition = provider.getMonitorDetails(operation, project, id -> transport, null);
		assertEquals(1, definition.getSources().size());
		Map.Entry<MonitorableEventSource, Config> source = definition.getSources().entrySet().iterator().next();
		MonitorEvents events = new MonitorEvents();
		// Registers the collector under the key "m1", the same key that removeMonitor uses later.
		source.getKey().addMonitor("m1", source.getValue(), events, null, null);

		Transport sender = X_transport(X_config("7617", null));
		// QUOTE.IBM matches the resolved subject, so the event is a request, described by its
		// subject and carrying the message body.
		sender.publish(null, X_message("QUOTE.IBM", new MessageField("bid", 1.5)), m_formatter, null);
		UnmaskedMonitorEvent quote = events.next();
		assertEquals("QUOTE.IBM", quote.getDescription());
		assertEquals(DirectionType.REQUEST, quote.getDirectionType());
		assertEquals(1.5, quote.getUnmaskedMessage().getBody().get("bid").getValue());
		// Traffic on the reply subject is reported as a response.
		sender.publish(null, X_message("QUOTE.REPLY"), m_formatter, null);
		assertEquals(DirectionType.RESPONSE, events.next().getDirectionType());

		// After the monitor is removed, a matching publish must produce no event within the wait.
		assertTrue(source.getKey().removeMonitor("m1"));
		sender.publish(null, X_message("QUOTE.IBM"), m_formatter, null);
		events.none(200);
		sender.delete();
		transport.delete();
	}

	/**
	 * Builds a Recordable whose endpoint lookup returns the same endpoint for every index. That
	 * endpoint reports the given transport ID and header node and has no header config.
	 */
	private static Recordable X_operation(final String transportID, final MessageFieldNode header) {
		final MEPProperties.EndpointGetter endpoint = new MEPProperties.EndpointGetter() {
			@Override
			public String getTransportID() {
				return transportID;
			}

			@Override
			public MessageFieldNode getHeaderNode() {
				return header;
			}

			@Override
			public Config getHeaderConfig() {
				return null;
			}
		};
		return () -> index -> endpoint;
	}
}

package com.talnoro.a3.tibco.aeutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.MessageFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.jms.JMSMessagePlugin;
import com.talnoro.a3.jms.messages.AbstractJMSMessageType;
import com.talnoro.a3.jms.utils.JMSMessageManager;
import com.talnoro.a3.tibco.aeutils.schema.AESchemaSource;
import com.talnoro.a3.tibco.ems.EMSPlugin;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.applicationmodel.ApplicationModelEvent.ApplicationModelEventType;
import com.talnoro.ghTester.applicationmodel.IApplicationModelListener;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.schema.Schema;
import com.talnoro.testsupport.TestSupport.TransportEvents;
import com.talnoro.tibco.ae.jms.AEJMSMessageType;
import com.talnoro.tibco.ae.schema.AEMessageSchemaSource;
import com.talnoro.tibco.bw.editableresource.BWProjectEditableResource;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.tibco.rv.TibrvMsgFormatterRegistry;
import com.talnoro.utils.throwable.GHException;
import com.tibco.tibjms.TibjmsServer;
import com.tibco.tibrv.TibrvMsg;

/**
 * AE messages of the sample project's generic application: a class instance, an operation request
 * and its reply over RV (through the RV formatter registry) and over an EMS transport (AEPlugin's
 * EMS message plug-in with its "AE Message" schema); a message naming no application.
 */
public class AEMessageTest {

	/**
	 * Name prefix shared by every class and operation message of the sample; adding 'Order' or
	 * 'OrderService/check/request' gives the full AE names the tests expect back after decoding.
	 */
	private static final String CLASSES = "/tibco/public/class/ae/Orders/";

	/**
	 * JUnit creates a fresh temporary folder for each test and deletes it afterwards; the project
	 * lives in its root.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private Project m_project;
	private IApplicationModelListener m_listener;
	private BWProjectEditableResource m_resource;
	/**
	 * Id of the sample's generic application as AETestSupport derives it from the resource;
	 * messages carry it in their usefulID property.
	 */
	private String m_id;

	@Before
	public void addProject() throws Exception {
		m_project = new Project(m_folder.getRoot().getPath());
		m_listener = AETestSupport.listener(m_project);
		m_resource = AETestSupport.build("bw.ed", m_project, AETestSupport.sample("AEProject"));
		m_id = AETestSupport.aeID(m_resource);
		AETestSupport.fire(m_listener, m_project, ApplicationModelEventType.ITEM_ADDED, m_resource);
	}

	@After
	public void removeProject() {
		AETestSupport.fire(m_listener, m_project, ApplicationModelEventType.ITEM_REMOVED, m_resource);
	}

	@Test
	public void classInstancesRequestsAndRepliesGoOverRV() throws Exception {
		TibrvMsgFormatterRegistry registry = new TibrvMsgFormatterRegistry();
		A3Message order = X_order(m_id);
		TibrvMsg packed = registry.getFormatterForCompilingA3Message(order).compileMessage(order);
		// Compiling fills in trackingId on the source message's own header. That is why the check
		// runs on order after compileMessage, and why the received copy must carry the same value.
		assertNotNull(order.getHeader().getChild("trackingId").getValue());
		A3Message received = registry.getFormatterForDecompilingTibrvMsg(packed).decompileMessage(packed);
		assertEquals(CLASSES + "Order", received.getName());
		assertEquals(m_id, received.getProperty("usefulID"));
		assertEquals(order.getHeader().getChild("trackingId").getValue(), received.getHeader().getChild("trackingId").getValue());
		X_assertOrder(received.getBody());

		// The request carries the whole order as its 'order' field, so the nested instance must
		// come back intact inside the request body.
		A3Message request = X_message(m_id, CLASSES + "OrderService/check/request", "operationRequest", new MessageField("order", X_order(m_id).getBody()));
		packed = registry.getFormatterForCompilingA3Message(request).compileMessage(request);
		received = registry.getFormatterForDecompilingTibrvMsg(packed).decompileMessage(packed);
		assertEquals(CLASSES + "OrderService/check/request", received.getName());
		assertEquals("operationRequest", received.getMetaType());
		X_assertOrder((Message) received.getBody().getChild("order").getValue());

		// A normal reply carries its result in '^returnValue^'. The rejected reply below uses
		// '^Rejected^' instead, and then no return value is decoded.
		A3Message reply = X_message(m_id, CLASSES + "OrderService/check/reply", "operationReply", new MessageField("^returnValue^", Boolean.TRUE));
		packed = registry.getFormatterForCompilingA3Message(reply).compileMessage(reply);
		received = registry.getFormatterForDecompilingTibrvMsg(packed).decompileMessage(packed);
		assertEquals(CLASSES + "OrderService/check/reply", received.getName());
		assertEquals(Boolean.TRUE, received.getBody().getChild("^returnValue^").getValue());

		A3Message rejected = X_message(m_id, CLASSES + "OrderService/check/reply", "operationReply", new MessageField("^Rejected^", "out of stock"));
		packed = registry.getFormatterForCompilingA3Message(rejected).compileMessage(rejected);
		received = registry.getFormatterForDecompilingTibrvMsg(packed).decompileMessage(packed);
		assertEquals("out of stock", received.getBody().getChild("^Rejected^").getValue());
		assertNull(received.getBody().getChild("^returnValue^").getValue());

		// No generic application exists for this id, so compiling must fail with the manager's
		// not-exist message formatted with that id.
		A3Message unknown = X_order("NoSuchProject_aesss");
		try {
			registry.getFormatterForCompilingA3Message(unknown).compileMessage(unknown);
			fail("a message needs its generic application");
		} catch (GHException expected) {
			assertEquals(MessageFormat.format(GHMessages.GenericApplicationManager_genericAppNotExist2, "NoSuchProject_aesss"), expected.getMessage());
		}
	}

	@Test
	public void classInstancesGoOverJMSWithTheAEMessageSchema() throws Exception {
		// The embedded server is stopped in the outer finally, after the inner finally has deleted
		// the transport. Its URL is read back with getURL for the connection settings.
		TibjmsServer server = new TibjmsServer(0);
		server.start();
		try {
			JMSMessagePlugin plugin = (JMSMessagePlugin) AETestSupport.AE.getInstance("EMS.AEMessage");
			AbstractJMSMessageType type = (AbstractJMSMessageType) plugin.getMessageType();
			assertEquals(2, type.getSchemaTypes().length);
			assertEquals(AESchemaSource.SCHEMA_TYPE, type.getSchemaTypes()[1]);
			// getSchema is called with null. The AE Message schema must have three roots, and the
			// first child of its 'class' definition must have the AE any scalar as its meta type.
			Schema aeMessage = type.createMessageSchemaSource().getSchema(null);
			assertEquals(AEMessageSchemaSource.SCHEMA_TYPE, type.createMessageSchemaSource().getType());
			assertEquals(3, aeMessage.getRoots().getChildrenRO().size());
			assertEquals("/tibco/public/scalar/ae/any", aeMessage.getDefinitions().getChild("class").getChildrenRO().get(0).getMetaType());

			// the host hands the plug-in over; an EMS transport on a direct connection sends and receives AE messages
			JMSMessageManager.getMessageManager().register(plugin);
			// Direct connection settings: active, the embedded server's URL and the queue
			// connection factory class, nested as a 'directConnection' child.
			Config settings = new SimpleXMLConfig();
			Config direct = settings.createNew("directConnection");
			direct.set("active", true);
			direct.set("brokerURL", server.getURL());
			direct.set("connectionFactory", "com.tibco.tibjms.TibjmsQueueConnectionFactory");
			settings.addChild(direct);
			// The EMS destination transport template is looked up by class name and creates the
			// transport from these settings. The inner finally deletes it even when an assertion
			// fails.
			Transport transport = ((TransportTemplate) new EMSPlugin().getInstance("com.talnoro.a3.tibco.ems.EMSDestinationTransportTemplate")).create(settings);
			try {
				// The listener subscribes to queue ae.orders and decodes with the AE JMS message
				// type, matching the header fields that X_onQueue puts on outgoing messages.
				Config listener = new SimpleXMLConfig();
				listener.set("JMSDestination", "ae.orders");
				listener.set("JMSDestinationType", "Queue");
				listener.set("messageType", AEJMSMessageType.ID);
				TransportEvents received = new TransportEvents();
				transport.addMessageListener(null, received, listener, null);
				// publish must return true, and the order must come back with its name, usefulID
				// and body intact.
				assertTrue(transport.publish(null, X_onQueue(X_order(m_id)), null, null));
				A3Message first = received.nextMessage();
				assertEquals(CLASSES + "Order", first.getName());
				assertEquals(m_id, first.getProperty("usefulID"));
				X_assertOrder(first.getBody());
				// a received AE message is sent again as it came
				assertTrue(transport.publish(null, first, null, null));
				X_assertOrder(received.nextMessage().getBody());

				// Over EMS the missing application shows up as the cause of the GHException, so
				// only the cause's message is checked for the id.
				try {
					transport.publish(null, X_onQueue(X_order("NoSuchProject_aesss")), null, null);
					fail("a message needs its generic application");
				} catch (GHException expected) {
					assertTrue(expected.getCause().getMessage().contains("NoSuchProject_aesss"));
				}
			} finally {
				transport.delete();
			}
		} finally {
			server.stop();
		}
	}

	/** The AE message, addressed to the queue ae.orders. */
	private static A3Message X_onQueue(A3Message message) {
		// Changes the given message's header and returns the same instance, so it can wrap X_order
		// inline. The three fields match the listener's JMSDestination, JMSDestinationType and
		// messageType settings.
		message.getHeader().add(new MessageField("JMSDestination", "ae.orders"));
		message.getHeader().add(new MessageField("JMSDestinationType", "Queue"));
		message.getHeader().add(new MessageField("JMSMessageType", AEJMSMessageType.ID));
		return message;
	}

	/**
	 * Builds the sample Order: id 7, a customer, a 'lines' sequence holding one line, and a nested
	 * payment message. X_assertOrder checks exactly these values.
	 */
	private static A3Message X_order(String appID) {
		Message line = new DefaultMessage();
		line.add(new MessageField("sku", "A-1"));
		// quantity is a short and price a double, and X_assertOrder compares against the same
		// boxed types, so the round trip must keep each Java type as well as the value.
		line.add(new MessageField("quantity", (short) 2));
		line.add(new MessageField("price", 9.5));
		Message lines = new DefaultMessage();
		// The sequence element has an empty field name; X_assertOrder reads it by index 0, not by
		// name.
		lines.add(new MessageField("", line));
		Message payment = new DefaultMessage();
		payment.add(new MessageField("card", "4111"));
		return X_message(appID, CLASSES + "Order", null, new MessageField("id", 7), new MessageField("customer", "ann"), new MessageField("lines", lines),
				new MessageField("payment", payment));
	}

	private static A3Message X_message(String appID, String name, String metaType, MessageField... body) {
		// Sets the name, the meta type (null for a plain class instance), usefulID set to appID,
		// and the body fields in the order given.
		A3Message message = new A3Message();
		message.setName(name);
		message.setMetaType(metaType);
		message.addProperty("usefulID", appID);
		for (MessageField field : body) {
			message.getBody().add(field);
		}
		return message;
	}

	private static void X_assertOrder(Message order) {
		// assertEquals(7, ...) compares a boxed Integer with the decoded value, so id must come
		// back as an Integer, not another number type.
		assertEquals(7, order.getChild("id").getValue());
		assertEquals("ann", order.getChild("customer").getValue());
		Message line = (Message) ((Message) order.getChild("lines").getValue()).get(0).getValue();
		assertEquals("A-1", line.getChild("sku").getValue());
		assertEquals((short) 2, line.getChild("quantity").getValue());
		assertEquals(9.5, line.getChild("price").getValue());
		assertEquals("4111", ((Message) order.getChild("payment").getValue()).getChild("card").getValue());
	}
}

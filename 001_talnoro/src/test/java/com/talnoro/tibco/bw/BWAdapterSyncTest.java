/*
 * Checks what one synchronisation of the OrderProject sample made of its adapters. All tests of
 * the class read the same results through the class rule s_sample. X_child finds an item by name,
 * target type and parent among all results. X_operation and X_session go from an item to its
 * resource: an operation's MEP properties, or the state of the physical transport bound to a
 * logical one. X_internal reads the parser context's internal objects, keyed by repository path.
 * The tests check that endpoints name logical transports by item ID, and where each adapter's
 * services and operations sit in the result tree.
 */
package com.talnoro.tibco.bw;

import static com.talnoro.tibco.bw.BWTestSupport.field;
import static com.talnoro.tibco.bw.BWTestSupport.item;
import static com.talnoro.tibco.bw.BWTestSupport.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.architectureschool.model.InfrastructureComponentDefinition;
import com.talnoro.ghTester.component.model.AbstractTestableDefinition;
import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.ghTester.component.model.MEPType;
import com.talnoro.ghTester.gui.DatabaseConnectionPoolResource;
import com.talnoro.ghTester.gui.TransportDefinition;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.JMSConsumer;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.JMSProducer;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.JMSSession;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.RVCMSession;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.RVConsumer;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.RVProducer;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.RVSession;

/**
 * Synchronising the adapters of the OrderProject sample through "bw.sync": the generic AE
 * adapter's sessions and endpoints on their own, the adapter with a transport per session and an
 * operation per service, the ADB adapter with its database, and an adapter whose session is
 * missing.
 */
public class BWAdapterSyncTest {

	/**
	 * JUnit requires a ClassRule field to be public and static. The rule is applied once around
	 * the whole class, so every test reads the same synchronised results instead of synchronising
	 * again.
	 */
	@ClassRule
	public static final BWTestSupport.SynchronisedSample s_sample = new BWTestSupport.SynchronisedSample("OrderProject");

	/** The item of that name and type directly below the parent. */
	private static SyncSourceItem X_child(SyncSourceItem parent, String name, String type) {
		// This is a linear scan over every result. With duplicates, the first match in getResults
		// order wins.
		for (SyncSourceItem item : s_sample.getResults().getResults()) {
			// The argument comes first in type.equals and parent.equals, so an item with no target
			// type, or a top-level item whose parent is null, simply does not match.
			if (item.getName().equals(name) && type.equals(item.getTargetType()) && parent.equals(s_sample.getResults().getParent(item))) {
				return item;
			}
		}
		// The lookup fails with a message naming type, name and parent, rather than handing null
		// to callers that would cast or dereference it.
		throw new AssertionError("No " + type + " " + name + " below " + parent.getName());
	}

	private static EditableMEPProperties X_operation(SyncSourceItem parent, String name) {
		// Finds the operation_resource child and reads its MEP properties through
		// AbstractTestableDefinition, which is where the endpoint and payload checks below look.
		return ((AbstractTestableDefinition) s_sample.getResults().getResource(X_child(parent, name, "operation_resource"))).getProperties();
	}

	/** The session's logical transport below the adapter, checked to be bound to a physical transport of the type; its saved state. */
	private static Config X_session(SyncSourceItem adapter, String name, String type) {
		SyncSourceItem logical = X_child(adapter, name, "infrastructure_component_resource");
		// The logical component must name the expected physical type, for example
		// tibcorv_transport for an RV session.
		assertEquals(type, ((InfrastructureComponentDefinition) s_sample.getResults().getResource(logical)).getPhysicalInfrastructureType());
		// The bindings map is keyed by the logical item's ID; its value is turned back into a
		// result item. That item must be physical and of the same type.
		SyncSourceItem physical = s_sample.getResults().getSyncTargetItem(s_sample.getResults().getBindings().get(logical.getItemID()));
		assertTrue(s_sample.getResults().isPhysical(physical));
		assertEquals(type, physical.getTargetType());
		// A fresh config receives the state, so the returned keys are exactly what
		// saveTransportState writes. For example, service and daemon plus an RV child for RV
		// sessions, an RVCM child for certified ones, and directConnection for JMS.
		Config state = new SimpleXMLConfig();
		((TransportDefinition) s_sample.getResults().getResource(physical)).saveTransportState(state);
		return state;
	}

	private static Map<String, Object> X_internal() {
		// Keys are repository paths. A key may carry an #adapterService.<name> suffix, whose value
		// is a transport item ID, as the ADB and legacy tests show.
		return ((RepoNodeParserContext) s_sample.getResults()).getInternalObjects();
	}

	@Test
	public void sessionsAndEndpointsAreReadOnTheirOwn() {
		String sessions = "/tibco/public/session/adapter/OrderAdapter/";
		// Each session path must have been parsed into the class for its kind. Plain RV, certified
		// RV and JMS sessions are told apart.
		assertEquals(RVSession.class, X_internal().get(sessions + "OrderRVSession").getClass());
		assertEquals(RVCMSession.class, X_internal().get(sessions + "OrderCMSession").getClass());
		assertEquals(JMSSession.class, X_internal().get(sessions + "OrderJMSSession").getClass());
		String endpoints = "/tibco/public/endpoint/adapter/OrderAdapter/";
		// Endpoints are parsed by direction and transport. A publisher becomes an RV producer, a
		// query server an RV consumer, and the JMS endpoints a consumer and a producer.
		assertEquals(RVProducer.class, X_internal().get(endpoints + "OrderPublisherEndpoint").getClass());
		assertEquals(RVConsumer.class, X_internal().get(endpoints + "OrderQueryServerEndpoint").getClass());
		assertEquals(JMSConsumer.class, X_internal().get(endpoints + "OrderSubscriberEndpoint").getClass());
		assertEquals(JMSProducer.class, X_internal().get(endpoints + "OrderQueryClientEndpoint").getClass());
		// Nothing may be reported for sessions or endpoints, so all of them were read without
		// complaint.
		assertTrue(messages(s_sample.getResults(), "Session").isEmpty());
		assertTrue(messages(s_sample.getResults(), "Endpoint").isEmpty());
	}

	@Test
	public void theGenericAdapterGivesATransportPerSessionAndAnOperationPerService() {
		SyncSourceItem adapter = item(s_sample.getResults(), "OrderAdapter", "service_component_resource");
		// The generic adapter is a top-level item, with no parent.
		assertNull(s_sample.getResults().getParent(adapter));
		assertTrue(messages(s_sample.getResults(), "/tibco/private/adapter/OrderAdapter.adapter").isEmpty());

		Config rv = X_session(adapter, "OrderRVSession", "tibcorv_transport");
		assertEquals("7500", rv.getString("service"));
		assertEquals("tcp:7500", rv.getString("daemon"));
		assertNotNull(rv.getChild("RV"));
		// A certified session gives the same transport type as a plain RV one; its certified
		// settings sit in the RVCM child.
		Config cm = X_session(adapter, "OrderCMSession", "tibcorv_transport").getChild("RVCM");
		assertEquals("ORDERS.CM", cm.getString("certifiedName"));
		assertEquals("orders.ledger", cm.getString("ledgerFileName"));
		assertEquals("true", cm.getString("requireOldMessages"));
		Config jms = X_session(adapter, "OrderJMSSession", "ems_destination_transport");
		assertEquals("tcp://localhost:7222", jms.getChild("directConnection").getString("brokerURL"));
		assertEquals("orders", jms.getChild("directConnection").getString("userName"));

		// Operations refer to the logical transports by item ID, not to the physical ones, so
		// these IDs are what the endpoint checks compare with.
		String rvID = X_child(adapter, "OrderRVSession", "infrastructure_component_resource").getItemID();
		String cmID = X_child(adapter, "OrderCMSession", "infrastructure_component_resource").getItemID();
		String jmsID = X_child(adapter, "OrderJMSSession", "infrastructure_component_resource").getItemID();

		EditableMEPProperties publish = X_operation(adapter, "OrderPublisher");
		// The publisher is OUT_ONLY on the RV session. Its subject appears both in the test
		// endpoint's header config and in the stub endpoint's header node.
		assertEquals(MEPType.OUT_ONLY, publish.getMEPType());
		assertEquals(rvID, publish.getTestEndpointGetter(0).getTransportID());
		assertEquals("Tibco Rendezvous", publish.getStubEndpointGetter(0).getFormatterID());
		assertEquals("ORDERS.AE.PUBLISH", publish.getTestEndpointGetter(0).getHeaderConfig().getString("subject"));
		assertEquals("ORDERS.AE.PUBLISH", field(publish.getStubEndpointGetter(0).getHeaderNode(), "subject"));
		// The payload schema is the sample resource itself, and its root is the AE class path of
		// the published type.
		assertEquals(s_sample.getResource().getID(), publish.getPayload(0).getSchema());
		assertEquals("/tibco/public/class/ae/Orders/Order", publish.getPayload(0).getRoot());
		// Besides naming the transport, the operation must list the RV logical item among its
		// dependencies.
		assertTrue(((AbstractTestableDefinition) s_sample.getResults().getResource(X_child(adapter, "OrderPublisher", "operation_resource"))).getDependencies().get().contains(rvID));

		EditableMEPProperties subscribe = X_operation(adapter, "OrderSubscriber");
		// The subscriber is IN_ONLY on the JMS session. Its destination, destination type and
		// delivery mode come out as header fields of the test endpoint.
		assertEquals(MEPType.IN_ONLY, subscribe.getMEPType());
		assertEquals(jmsID, subscribe.getStubEndpointGetter(0).getTransportID());
		assertEquals("jms.tibco.ae", subscribe.getTestEndpointGetter(0).getDynamicFormatterID());
		assertEquals("orders.ae.topic", field(subscribe.getTestEndpointGetter(0).getHeaderNode(), "JMSDestination"));
		assertEquals("Topic", field(subscribe.getTestEndpointGetter(0).getHeaderNode(), "JMSDestinationType"));
		assertEquals("2", field(subscribe.getTestEndpointGetter(0).getHeaderNode(), "JMSDeliveryMode"));
		assertEquals("orders.ae.topic", subscribe.getStubEndpointGetter(0).getHeaderConfig().getString("JMSDestination"));

		// The query server is a service component one level below the adapter, and its operations
		// sit below it, so the lookup goes two levels down.
		SyncSourceItem server = X_child(adapter, "OrderQueryServer", "service_component_resource");
		EditableMEPProperties get = X_operation(server, "getOrder");
		assertEquals(MEPType.IN_OUT, get.getMEPType());
		assertEquals(cmID, get.getTestEndpointGetter(0).getTransportID());
		assertEquals("/tibco/public/class/ae/Orders/OrderService/getOrder/request", get.getPayload(0).getRoot());
		// For IN_OUT operations, payload 0 is the request class and payload 1 the reply class.
		assertEquals("/tibco/public/class/ae/Orders/OrderService/getOrder/reply", get.getPayload(1).getRoot());
		assertEquals("ORDERS.AE.QUERY", field(get.getTestEndpointGetter(0).getHeaderNode(), "subject"));
		// generateInbox is compared as Boolean.TRUE, so the header node must hold a boolean, not
		// the string "true".
		assertEquals(Boolean.TRUE, field(get.getTestEndpointGetter(0).getHeaderNode(), "generateInbox"));
		assertEquals("ORDERS.AE.QUERY.REPLY", get.getStubEndpointGetter(0).getHeaderConfig().getString("replySubject"));
		assertEquals("/tibco/public/class/ae/Orders/OrderService/cancelOrder/request", X_operation(server, "cancelOrder").getPayload(0).getRoot());

		SyncSourceItem client = X_child(adapter, "OrderQueryClient", "service_component_resource");
		EditableMEPProperties cancel = X_operation(client, "cancelOrder");
		// The query client's cancelOrder is IN_OUT over the JMS session, sent to a queue rather
		// than a topic.
		assertEquals(MEPType.IN_OUT, cancel.getMEPType());
		assertEquals(jmsID, cancel.getTestEndpointGetter(0).getTransportID());
		assertEquals("orders.ae.query", field(cancel.getTestEndpointGetter(0).getHeaderNode(), "JMSDestination"));
		assertEquals("Queue", field(cancel.getTestEndpointGetter(0).getHeaderNode(), "JMSDestinationType"));

		// the AE processes of the adapter's services run on its sessions' transports
		SyncSourceItem ae = item(s_sample.getResults(), "AE", "service_component_resource");
		// The AE service is found anywhere in the results, yet its operations must reuse the
		// adapter's logical session IDs rather than new transports.
		assertEquals(rvID, X_operation(ae, "PublishOrder").getTestEndpointGetter(0).getTransportID());
		assertEquals(jmsID, X_operation(ae, "SubscribeOrder").getTestEndpointGetter(0).getTransportID());
	}

	@Test
	public void theADBAdapterAlsoGivesItsDatabase() {
		SyncSourceItem adb = item(s_sample.getResults(), "OrderDB", "service_component_resource");
		// Unlike the generic adapter, the ADB adapter sits below the Adapters service component.
		assertEquals(item(s_sample.getResults(), "Adapters", "service_component_resource"), s_sample.getResults().getParent(adb));
		assertTrue(messages(s_sample.getResults(), "/Adapters/OrderDB.adb.bin").isEmpty());

		SyncSourceItem db = X_child(adb, "OrderDB", "infrastructure_component_resource");
		// The database is modelled like a session, as a logical component bound to a physical
		// database connection resource whose driver and URL come from the adapter file.
		assertEquals("database_connection_resource", ((InfrastructureComponentDefinition) s_sample.getResults().getResource(db)).getPhysicalInfrastructureType());
		DatabaseConnectionPoolResource pool = (DatabaseConnectionPoolResource) s_sample.getResults().getResource(s_sample.getResults().getSyncTargetItem(s_sample.getResults().getBindings().get(db.getItemID())));
		assertEquals("oracle.jdbc.OracleDriver", pool.getParameters().getDriverClass());
		assertEquals("jdbc:oracle:thin:@dbhost:1521;SID=ORDERS", pool.getParameters().getURL());

		assertEquals("7500", X_session(adb, "ADBRVSession", "tibcorv_transport").getString("service"));
		assertEquals("ORDERS.ADB", X_session(adb, "ADBCMSession", "tibcorv_transport").getChild("RVCM").getString("certifiedName"));
		assertEquals("adb", X_session(adb, "ADBJMSSession", "ems_destination_transport").getChild("directConnection").getString("userName"));
		String rvID = X_child(adb, "ADBRVSession", "infrastructure_component_resource").getItemID();

		EditableMEPProperties changes = X_operation(adb, "OrderChanges");
		assertEquals(MEPType.OUT_ONLY, changes.getMEPType());
		assertEquals(rvID, changes.getTestEndpointGetter(0).getTransportID());
		assertEquals("ORDERS.ADB.CHANGES", changes.getTestEndpointGetter(0).getHeaderConfig().getString("subject"));
		// The operation depends on the database item, not only on its transport.
		assertTrue(((AbstractTestableDefinition) s_sample.getResults().getResource(X_child(adb, "OrderChanges", "operation_resource"))).getDependencies().get().contains(db.getItemID()));
		// The internal key uses the .adb path plus the service suffix, and holds the logical RV
		// session ID.
		assertEquals(rvID, X_internal().get("/Adapters/OrderDB.adb#adapterService.OrderChanges"));

		EditableMEPProperties inserts = X_operation(adb, "OrderInserts");
		assertEquals(MEPType.IN_ONLY, inserts.getMEPType());
		assertEquals("orders.adb.inserts", field(inserts.getTestEndpointGetter(0).getHeaderNode(), "JMSDestination"));
		assertEquals("Queue", field(inserts.getTestEndpointGetter(0).getHeaderNode(), "JMSDestinationType"));

		SyncSourceItem lookup = X_child(adb, "OrderLookup", "service_component_resource");
		EditableMEPProperties get = X_operation(lookup, "getOrder");
		assertEquals(MEPType.IN_OUT, get.getMEPType());
		// For the lookup service, the certified session is the stub endpoint's transport, and the
		// reply subject sits in the test endpoint's header node.
		assertEquals(X_child(adb, "ADBCMSession", "infrastructure_component_resource").getItemID(), get.getStubEndpointGetter(0).getTransportID());
		assertEquals("/tibco/public/class/ae/Orders/OrderService/getOrder/reply", get.getPayload(1).getRoot());
		assertEquals("ORDERS.ADB.LOOKUP.REPLY", field(get.getTestEndpointGetter(0).getHeaderNode(), "replySubject"));
	}

	@Test
	public void anAdapterWhoseSessionIsMissingRunsOnTheDefaultTransport() {
		SyncSourceItem legacy = item(s_sample.getResults(), "LegacyAdapter", "service_component_resource");
		for (SyncSourceItem item : s_sample.getResults().getResults()) {
			// Items that are not below the legacy adapter pass. Items below it must be operations,
			// so no transport or other component was made from the missing session.
			assertTrue(item.getName(), !legacy.equals(s_sample.getResults().getParent(item)) || item.getTargetType().equals("operation_resource"));
		}
		// The parser context must have a default transport ID. Both the operation's endpoint and
		// the internal service key fall back to it.
		String defaultTransport = ((RepoNodeParserContext) s_sample.getResults()).getDefaultTransportID();
		assertNotNull(defaultTransport);
		assertEquals(defaultTransport, X_operation(legacy, "LegacyPublisher").getTestEndpointGetter(0).getTransportID());
		assertEquals(defaultTransport, X_internal().get("/tibco/private/adapter/LegacyAdapter.adapter#adapterService.LegacyPublisher"));
	}
}

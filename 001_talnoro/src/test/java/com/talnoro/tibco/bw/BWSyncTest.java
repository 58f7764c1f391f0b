/*
 * Checks what synchronising the OrderProject sample through the "bw.sync" extension puts into the
 * sync results. The class rule runs the synchronisation once, and each test reads items out of the
 * shared results by name and type. Folders give groupings and service components; shared resources
 * give logical infrastructure components bound to physical transports and a database; the sync
 * also yields schema sources, JMS application properties and environment variables, and operations
 * with their exchange pattern, endpoints, payload schemas and header fields. The last tests check
 * the messages recorded for files and activities that cannot be read, and that a folder with no
 * repository makes synchronisation throw.
 */
package com.talnoro.tibco.bw;

import static com.talnoro.tibco.bw.BWTestSupport.field;
import static com.talnoro.tibco.bw.BWTestSupport.item;
import static com.talnoro.tibco.bw.BWTestSupport.messages;
import static com.talnoro.tibco.bw.BWTestSupport.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.architectureschool.model.InfrastructureComponentDefinition;
import com.talnoro.ghTester.component.model.AbstractTestableDefinition;
import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.ghTester.component.model.MEPType;
import com.talnoro.ghTester.environment.model.EnvironmentProperty;
import com.talnoro.ghTester.gui.DatabaseConnectionPoolResource;
import com.talnoro.ghTester.gui.PublishActionDefinition;
import com.talnoro.ghTester.gui.SubscribeActionDefinition;
import com.talnoro.ghTester.gui.TestTemplateDefinition;
import com.talnoro.ghTester.gui.TransportDefinition;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.schema.gui.SchemaSourceDefinition;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.ghTester.synchronisation.model.exceptions.SyncException;
import com.talnoro.schema.StaticSchemaProvider;
import com.talnoro.tibco.bw.editableresource.BWProjectEditableResource;
import com.talnoro.tibco.bw.privateprocess.BWPrivateProcessFormatter;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.jms.JMSAppPropertiesParser;
import com.talnoro.tibco.nls.GHMessages;

/**
 * Synchronising the OrderProject sample through "bw.sync": folders, shared resources, schemas,
 * variables, the operation of each process from its black-box analyser, the service agent, and the
 * messages for what cannot be read.
 */
public class BWSyncTest {

	/**
	 * Synchronised once for the class; the tests only read its results, so their order does not
	 * matter.
	 */
	@ClassRule
	public static final BWTestSupport.SynchronisedSample s_sample = new BWTestSupport.SynchronisedSample("OrderProject");

	/**
	 * Looks up the operation resource with that name and returns its exchange properties, which
	 * hold the endpoints and payloads the tests check.
	 */
	private static EditableMEPProperties X_operation(String name) {
		return BWTestSupport.<AbstractTestableDefinition> resource(s_sample.getResults(), name, "operation_resource").getProperties();
	}

	/**
	 * The item ID for a name and type, used to compare transport and schema references with the
	 * items the sync created.
	 */
	private static String X_id(String name, String type) {
		return item(s_sample.getResults(), name, type).getItemID();
	}

	/**
	 * Saves the named transport's state into a fresh config so its stored keys can be read
	 * directly.
	 */
	private static Config X_transportState(String name, String type) {
		TransportDefinition transport = resource(s_sample.getResults(), name, type);
		Config state = new SimpleXMLConfig();
		transport.saveTransportState(state);
		return state;
	}

	@Test
	public void foldersBecomeGroupingsAndTheProcessFolderAServiceComponent() {
		// Top-level folders become groupings with no parent.
		assertNull(s_sample.getResults().getParent(item(s_sample.getResults(), "Shared", "grouping_resource")));
		assertNull(s_sample.getResults().getParent(item(s_sample.getResults(), "Schemas", "grouping_resource")));
		assertNull(s_sample.getResults().getParent(item(s_sample.getResults(), "Services", "grouping_resource")));
		// The Processes folder becomes a service component, and both a subfolder and a process
		// under it name it as their parent.
		SyncSourceItem processes = item(s_sample.getResults(), "Processes", "service_component_resource");
		assertEquals(processes, s_sample.getResults().getParent(item(s_sample.getResults(), "AE", "service_component_resource")));
		assertEquals(processes, s_sample.getResults().getParent(item(s_sample.getResults(), "HTTPOrder", "operation_resource")));
		// Checked over every result, whatever its type.
		for (SyncSourceItem item : s_sample.getResults().getResults()) {
			assertFalse("defaultVars is not a folder item", item.getName().equals("defaultVars"));
		}
	}

	@Test
	public void sharedResourcesBecomeInfrastructureBoundToTransportsAndADatabase() {
		// Each shared resource name maps to the physical type its logical component must declare.
		Map<String, String> types = new HashMap<>();
		types.put("HTTP", "http_transport");
		types.put("TCP", "tcpip_transport");
		types.put("RV", "tibcorv_transport");
		types.put("EMS", "ems_destination_transport");
		types.put("JNDI", "jms_destination_transport");
		types.put("DB", "database_connection_resource");
		for (Map.Entry<String, String> type : types.entrySet()) {
			SyncSourceItem logical = item(s_sample.getResults(), type.getKey(), "infrastructure_component_resource");
			// The logical infrastructure component records the physical type, and the sync also
			// creates a physical item of that type under the same name.
			InfrastructureComponentDefinition infrastructure = (InfrastructureComponentDefinition) s_sample.getResults().getResource(logical);
			assertEquals(type.getValue(), infrastructure.getPhysicalInfrastructureType());
			SyncSourceItem physical = item(s_sample.getResults(), type.getKey(), type.getValue());
			assertTrue(s_sample.getResults().isPhysical(physical));
			// Bindings map the logical item's ID to the physical item's ID.
			assertEquals(physical.getItemID(), s_sample.getResults().getBindings().get(logical.getItemID()));
		}

		// The saved transport state carries the host and port read from each shared resource, with
		// ports kept as strings.
		Config http = X_transportState("HTTP", "http_transport");
		assertEquals("orders.example.com", http.getString("httpHost"));
		assertEquals("8080", http.getString("httpPort"));
		Config tcp = X_transportState("TCP", "tcpip_transport");
		assertEquals("tcphost", tcp.getString("hostName"));
		assertEquals("9000", tcp.getString("port"));
		Config rv = X_transportState("RV", "tibcorv_transport");
		assertEquals("7500", rv.getString("service"));
		// The RV daemon is only checked to contain the service number, leaving its exact form
		// open.
		assertTrue(rv.getString("daemon").contains("7500"));
		Config ems = X_transportState("EMS", "ems_destination_transport");
		// EMS settings sit under a directConnection child rather than at the top level.
		assertEquals("tcp://localhost:7222", ems.getChild("directConnection").getString("brokerURL"));
		assertEquals("orders", ems.getChild("directConnection").getString("userName"));
		Config jndi = X_transportState("JNDI", "jms_destination_transport");
		assertEquals("org.apache.activemq.jndi.ActiveMQInitialContextFactory", jndi.getString("icf"));
		assertEquals("TopicConnectionFactory", jndi.getString("cf"));
		assertEquals("jndiuser", jndi.getString("JNDIUser"));
		// The EMS connection resource gets exactly one message,
		// SharedJMSConnParser_encryptedConnPwd, listed under its path with ".bin" appended.
		assertEquals(Collections.singletonList(GHMessages.SharedJMSConnParser_encryptedConnPwd), messages(s_sample.getResults(), "/Shared/EMS.sharedjmscon.bin"));

		DatabaseConnectionPoolResource db = resource(s_sample.getResults(), "DB", "database_connection_resource");
		// The JDBC resource's driver, URL, pool size and user become the pool parameters, with the
		// pool size as the string "10".
		assertEquals("oracle.jdbc.OracleDriver", db.getParameters().getDriverClass());
		assertEquals("jdbc:oracle:thin:@dbhost:1521;SID=ORDERS", db.getParameters().getURL());
		assertEquals("10", db.getParameters().getMaxConnections());
		assertEquals("scott", db.getParameters().getUser());
	}

	@Test
	public void schemasBecomeSchemaSourcesAndApplicationPropertiesAndVariablesAreRead() {
		// Each row is a name, a schema source type and a path within the project.
		for (String[] schema : new String[][] { { "Order", "xsd_schema", "/Schemas/Order.xsd" }, { "Svc", "wsdl_schema", "/Schemas/Svc.wsdl" }, { "Legacy", "dtd_schema", "/Schemas/Legacy.dtd" } }) {
			SchemaSourceDefinition definition = resource(s_sample.getResults(), schema[0], schema[1]);
			assertEquals("ght://" + s_sample.getResource().getID() + schema[2], definition.saveSchemaSourceState().getString("uri"));
			// Each source is also registered with the static schema provider under its own ID.
			assertEquals(definition.getID(), StaticSchemaProvider.getSchemaProvider().getSource(definition.getID()).getID());
		}

		@SuppressWarnings("unchecked")
		List<JMSAppPropertiesParser.JmsAppProperty> properties = (List<JMSAppPropertiesParser.JmsAppProperty>) ((RepoNodeParserContext) s_sample.getResults()).getInternalObjects().get("/Shared/AP.sharedjmsapp");
		assertEquals("OrderType", properties.get(0).getPropertyName());
		assertEquals(JMSAppPropertiesParser.PropertyType.STRING, properties.get(0).getType());
		assertEquals(JMSAppPropertiesParser.Cardinality.required, properties.get(0).getCardinality());
		// The second property is parsed as INT.
		assertEquals(JMSAppPropertiesParser.PropertyType.INT, properties.get(1).getType());

		Map<String, String> variables = new HashMap<>();
		// Environment variables are the keys of this map; their names and values are collected for
		// lookup.
		for (EnvironmentProperty variable : s_sample.getResults().getEnvironmentVariables().keySet()) {
			variables.put(variable.getName(), variable.getValue());
		}
		assertEquals("orders.queue", variables.get("OrderQueue"));
		assertEquals("8080", variables.get("HttpPort"));
		// A nested variable's name joins its folder and its name with "/".
		assertEquals("EMEA", variables.get("Env/Region"));
		// The private-process source, the resource ID with "_ppsss", is among the affected schema
		// sources.
		assertTrue(s_sample.getResults().getAffectedSchemaSources().contains(s_sample.getResource().getID() + "_ppsss"));
	}

	@Test
	public void httpAndPrivateProcessOperations() {
		EditableMEPProperties http = X_operation("HTTPOrder");
		// The HTTP process is request-reply on the HTTP logical transport, for both its test and
		// its stub endpoints.
		assertEquals(MEPType.IN_OUT, http.getMEPType());
		assertEquals(X_id("HTTP", "infrastructure_component_resource"), http.getTestEndpointGetter(0).getTransportID());
		assertEquals(X_id("HTTP", "infrastructure_component_resource"), http.getStubEndpointGetter(0).getTransportID());
		assertEquals("HTTP_Message", http.getTestEndpointGetter(0).getFormatterID());
		assertEquals("http.byte.array.message.type", http.getStubEndpointGetter(0).getDynamicFormatterID());
		// The operation depends on the transport it listens on, the database and the Lookup
		// operation.
		List<String> dependencies = BWTestSupport.<AbstractTestableDefinition> resource(s_sample.getResults(), "HTTPOrder", "operation_resource").getDependencies().get();
		assertTrue(dependencies.contains(X_id("HTTP", "infrastructure_component_resource")));
		assertTrue(dependencies.contains(X_id("DB", "infrastructure_component_resource")));
		assertTrue(dependencies.contains(X_id("Lookup", "operation_resource")));

		EditableMEPProperties lookup = X_operation("Lookup");
		assertEquals(MEPType.IN_OUT, lookup.getMEPType());
		// A private process is tested with the BW project resource itself as the transport and the
		// private-process formatter.
		assertEquals(s_sample.getResource().getID(), lookup.getTestEndpointGetter(0).getTransportID());
		assertEquals(BWPrivateProcessFormatter.TYPE, lookup.getTestEndpointGetter(0).getFormatterID());
		assertEquals("/Processes/Private/Lookup", field(lookup.getTestEndpointGetter(0).getHeaderNode(), "ProcessName"));
		// In is "false" here, and the reply payload uses the XML formatter.
		assertEquals("false", field(lookup.getTestEndpointGetter(0).getHeaderNode(), "In"));
		assertEquals("XML", lookup.getPayload(1).getNodeFormatter());
	}

	@Test
	public void jmsQueueAndTopicOperations() {
		String order = X_id("Order", "xsd_schema");
		EditableMEPProperties queue = X_operation("JMSQueueOrder");
		assertEquals(MEPType.IN_OUT, queue.getMEPType());
		assertEquals(X_id("EMS", "infrastructure_component_resource"), queue.getTestEndpointGetter(0).getTransportID());
		assertEquals("EMS_JMS_Message", queue.getTestEndpointGetter(0).getFormatterID());
		assertEquals("javax.jms.TextMessage", queue.getTestEndpointGetter(0).getDynamicFormatterID());
		// Both payloads take their roots from the Order schema, using that schema's prefix.
		assertEquals(order, queue.getPayload(0).getSchema());
		assertEquals("ord:Order", queue.getPayload(0).getRoot());
		assertEquals("ord:Confirmation", queue.getPayload(1).getRoot());
		assertEquals("orders.queue", field(queue.getTestEndpointGetter(0).getHeaderNode(), "JMSDestination"));
		assertEquals("Queue", field(queue.getTestEndpointGetter(0).getHeaderNode(), "JMSDestinationType"));
		// Delivery mode "2" and priority "7" are copied from the process as strings.
		assertEquals("2", field(queue.getTestEndpointGetter(0).getHeaderNode(), "JMSDeliveryMode"));
		assertEquals("7", field(queue.getTestEndpointGetter(0).getHeaderNode(), "JMSPriority"));
		// OrderType comes from the JMS application properties read earlier and is added as an
		// empty header property.
		assertEquals("", field(queue.getTestEndpointGetter(0).getHeaderNode(), "properties/OrderType"));
		// The stub's header config repeats the destination and message type for the receiving
		// side.
		assertEquals("orders.queue", queue.getStubEndpointGetter(0).getHeaderConfig().getString("JMSDestination"));
		assertEquals("javax.jms.TextMessage", queue.getStubEndpointGetter(0).getHeaderConfig().getString("MessageType"));

		EditableMEPProperties topic = X_operation("JMSTopicOrder");
		// The topic process sends through the JNDI connection and receives on the EMS one, so its
		// two test endpoints use different transports.
		assertEquals(MEPType.IN_OUT_PUBLISH, topic.getMEPType());
		assertEquals(X_id("JNDI", "infrastructure_component_resource"), topic.getTestEndpointGetter(0).getTransportID());
		assertEquals(X_id("EMS", "infrastructure_component_resource"), topic.getTestEndpointGetter(1).getTransportID());
		assertEquals("Topic", field(topic.getTestEndpointGetter(0).getHeaderNode(), "JMSDestinationType"));
		assertEquals("ord:Order", topic.getPayload(0).getRoot());
		assertEquals("ord:Confirmation", topic.getPayload(1).getRoot());
		TestTemplateDefinition test = resource(s_sample.getResults(), "JMSTopicOrder", "test_template_resource");
		PublishActionDefinition publish = (PublishActionDefinition) test.getActionDefinitionsOfType("publish_action", true).get(0);
		SubscribeActionDefinition subscribe = (SubscribeActionDefinition) test.getActionDefinitionsOfType("subscribe_action", true).get(0);
		assertEquals(X_id("JNDI", "infrastructure_component_resource"), publish.getDefinitionProperties().getTransportID());
		assertEquals(X_id("EMS", "infrastructure_component_resource"), subscribe.getDefinitionProperties().getTransportID());
		// The subscribe action's description names the transport it listens on.
		assertEquals("Subscribe on EMS", subscribe.getTechnicalDescription());
	}

	@Test
	public void rvSoapAndTcpOperations() {
		EditableMEPProperties rv = X_operation("RVOrder");
		assertEquals(MEPType.IN_OUT, rv.getMEPType());
		assertEquals(X_id("RV", "infrastructure_component_resource"), rv.getTestEndpointGetter(0).getTransportID());
		assertEquals("Tibco Rendezvous", rv.getStubEndpointGetter(0).getFormatterID());
		assertEquals("ORDERS.NEW", field(rv.getTestEndpointGetter(0).getHeaderNode(), "subject"));
		// generateInbox is stored as a Boolean, not as a string like the other fields.
		assertEquals(Boolean.TRUE, field(rv.getTestEndpointGetter(0).getHeaderNode(), "generateInbox"));
		// The stub's header config carries the reply subject.
		assertEquals("ORDERS.NEW.REPLY", rv.getStubEndpointGetter(0).getHeaderConfig().getString("replySubject"));
		assertEquals(X_id("Order", "xsd_schema"), rv.getPayload(0).getSchema());
		assertEquals("ord:Confirmation", rv.getPayload(1).getRoot());

		String wsdl = X_id("Svc", "wsdl_schema");
		EditableMEPProperties soap = X_operation("SOAPOrder");
		assertEquals(MEPType.IN_OUT, soap.getMEPType());
		assertEquals(X_id("HTTP", "infrastructure_component_resource"), soap.getTestEndpointGetter(0).getTransportID());
		assertEquals(wsdl, soap.getPayload(0).getSchema());
		// SOAP roots are the operation, then "___INPUT___" or "___OUTPUT___", then the WSDL
		// message, as in getOrder___INPUT___getOrderRequest.
		assertEquals("getOrder___INPUT___getOrderRequest", soap.getPayload(0).getRoot());
		assertEquals("getOrder___OUTPUT___getOrderResponse", soap.getPayload(1).getRoot());
		assertEquals("doc_lit", soap.getPayload(0).getNodeFormatter());
		// The SOAP action becomes a schema property of the request payload.
		assertEquals("[SoapAction=getOrder]", soap.getPayload(0).getSchemaProperties().getProperties().toString());
		// Both endpoints use the process path as the URL.
		assertEquals("/Processes/SOAPOrder", field(soap.getTestEndpointGetter(0).getHeaderNode(), "URL"));
		assertEquals("/Processes/SOAPOrder", soap.getStubEndpointGetter(0).getHeaderConfig().getString("URL"));

		EditableMEPProperties soapJms = X_operation("SOAPJMSOrder");
		// SOAP over JMS is IN_ONLY, with rpc_lit formatting on the request and a topic on the stub
		// side.
		assertEquals(MEPType.IN_ONLY, soapJms.getMEPType());
		assertEquals(X_id("EMS", "infrastructure_component_resource"), soapJms.getTestEndpointGetter(0).getTransportID());
		assertEquals("cancelOrder___INPUT___cancelOrderRequest", soapJms.getPayload(0).getRoot());
		assertEquals("rpc_lit", soapJms.getPayload(0).getNodeFormatter());
		assertEquals("2", field(soapJms.getTestEndpointGetter(0).getHeaderNode(), "JMSDeliveryMode"));
		assertEquals("Topic", soapJms.getStubEndpointGetter(0).getHeaderConfig().getString("JMSDestinationType"));

		EditableMEPProperties tcp = X_operation("TCPListener");
		// The TCP receiver is IN_ONLY, with its stub on the TCP transport.
		assertEquals(MEPType.IN_ONLY, tcp.getMEPType());
		assertEquals(X_id("TCP", "infrastructure_component_resource"), tcp.getStubEndpointGetter(0).getTransportID());
		assertEquals("GH Text", tcp.getTestEndpointGetter(0).getFormatterID());
	}

	@Test
	public void adapterOperations() {
		EditableMEPProperties publish = X_operation("PublishOrder");
		// The publisher is OUT_ONLY, and its subject appears both in the test endpoint's header
		// config and in the stub endpoint's header node.
		assertEquals(MEPType.OUT_ONLY, publish.getMEPType());
		assertEquals("Tibco Rendezvous", publish.getTestEndpointGetter(0).getFormatterID());
		assertEquals("ORDERS.AE.PUBLISH", publish.getTestEndpointGetter(0).getHeaderConfig().getString("subject"));
		assertEquals("ORDERS.AE.PUBLISH", field(publish.getStubEndpointGetter(0).getHeaderNode(), "subject"));
		// The AE payload schema is the BW resource itself, rooted at the adapter class path.
		assertEquals(s_sample.getResource().getID(), publish.getPayload(0).getSchema());
		assertEquals("/tibco/public/class/ae/Orders/Order", publish.getPayload(0).getRoot());

		EditableMEPProperties subscribe = X_operation("SubscribeOrder");
		assertEquals(MEPType.IN_ONLY, subscribe.getMEPType());
		// The subscriber receives over JMS, with the AE JMS formatter on the stub and an empty
		// Priority property in the header.
		assertEquals("JMS_Message", subscribe.getTestEndpointGetter(0).getFormatterID());
		assertEquals("jms.tibco.ae", subscribe.getStubEndpointGetter(0).getDynamicFormatterID());
		assertEquals("orders.ae.topic", field(subscribe.getTestEndpointGetter(0).getHeaderNode(), "JMSDestination"));
		assertEquals("Topic", field(subscribe.getTestEndpointGetter(0).getHeaderNode(), "JMSDestinationType"));
		assertEquals("", field(subscribe.getTestEndpointGetter(0).getHeaderNode(), "properties/Priority"));

		EditableMEPProperties server = X_operation("RPCServer");
		assertEquals(MEPType.IN_OUT, server.getMEPType());
		// The RPC server's reply payload is rooted at the Confirmation class.
		assertEquals("/tibco/public/class/ae/Orders/Confirmation", server.getPayload(1).getRoot());
	}

	@Test
	public void theServiceAgentGivesAComponentPerEndpointAndAnOperationPerOperation() {
		String wsdl = X_id("Svc", "wsdl_schema");
		// The service agent is a component under its own path, each endpoint is a component under
		// it, and each operation is a child of its endpoint.
		SyncSourceItem agent = item(s_sample.getResults(), "Services/OrderService", "service_component_resource");
		SyncSourceItem httpEndpoint = item(s_sample.getResults(), "Services/OrderService/HTTPEndpoint", "service_component_resource");
		assertEquals(agent, s_sample.getResults().getParent(httpEndpoint));
		assertEquals(agent, s_sample.getResults().getParent(item(s_sample.getResults(), "Services/OrderService/JMSEndpoint", "service_component_resource")));
		assertEquals(httpEndpoint, s_sample.getResults().getParent(item(s_sample.getResults(), "Services/OrderService/HTTPEndpoint/getOrder", "operation_resource")));

		EditableMEPProperties get = BWTestSupport.<AbstractTestableDefinition> resource(s_sample.getResults(), "Services/OrderService/HTTPEndpoint/getOrder", "operation_resource").getProperties();
		assertEquals(MEPType.IN_OUT, get.getMEPType());
		assertEquals(X_id("HTTP", "infrastructure_component_resource"), get.getTestEndpointGetter(0).getTransportID());
		assertEquals(wsdl, get.getPayload(0).getSchema());
		assertEquals("getOrder___INPUT___getOrderRequest", get.getPayload(0).getRoot());
		// The HTTP endpoint posts to the agent's path with text/xml, and the stub's HTTP headers
		// carry the operation name as SOAPAction.
		assertEquals("/Services/OrderService", field(get.getTestEndpointGetter(0).getHeaderNode(), "URL"));
		assertEquals("POST", field(get.getTestEndpointGetter(0).getHeaderNode(), "Method"));
		assertEquals("text/xml", field(get.getTestEndpointGetter(0).getHeaderNode(), "httpHeaders/Content-Type"));
		assertEquals("getOrder", get.getStubEndpointGetter(0).getHeaderConfig().getChild("httpHeaders").getString("SOAPAction"));

		EditableMEPProperties cancel = BWTestSupport.<AbstractTestableDefinition> resource(s_sample.getResults(), "Services/OrderService/JMSEndpoint/cancelOrder", "operation_resource").getProperties();
		assertEquals(MEPType.IN_ONLY, cancel.getMEPType());
		// The JMS endpoint's operation uses rpc formatting and a bytes message, and its header
		// fields sit under jmsHeaderFields and messageProperties.
		assertEquals("rpc", cancel.getPayload(0).getNodeFormatter());
		assertEquals("javax.jms.BytesMessage", cancel.getTestEndpointGetter(0).getDynamicFormatterID());
		assertEquals("orders.soap", field(cancel.getTestEndpointGetter(0).getHeaderNode(), "jmsHeaderFields/JMSDestination"));
		// Temporary reply destinations are off, stored as the string "false".
		assertEquals("false", field(cancel.getTestEndpointGetter(0).getHeaderNode(), "jmsHeaderFields/JMSUseTemporary"));
		assertEquals("application/soap+xml", field(cancel.getTestEndpointGetter(0).getHeaderNode(), "messageProperties/Content-Type"));
		assertEquals("orders.soap", cancel.getStubEndpointGetter(0).getHeaderConfig().getString("JMSDestination"));
	}

	@Test
	public void whatCannotBeReadBecomesAMessage() {
		// the AE class the adapters' request/reply services name is a node of no resource type either
		assertEquals(Arrays.asList(java.text.MessageFormat.format(GHMessages.BWSyncParser_fileNotSupported, "readme", "txt"), java.text.MessageFormat.format(GHMessages.BWSyncParser_fileNotSupported, "OrderService", "")), messages(s_sample.getResults(), "OrderProject"));
		// A process naming a shared resource that does not exist gets that message first, then one
		// more, two in all.
		List<String> missing = messages(s_sample.getResults(), "/Processes/Broken/MissingShared.process.bin");
		assertEquals(java.text.MessageFormat.format(GHMessages.ProcessParser_resourceNotExistInBwProj, "/Shared/Missing.rvtransport"), missing.get(0));
		assertEquals(2, missing.size());
		List<String> poller = messages(s_sample.getResults(), "/Processes/Broken/FilePoller.process.bin");
		// An unsupported starter activity is reported with the activity name appended, yet the
		// process still becomes an IN_OUT operation.
		assertEquals(java.text.MessageFormat.format(GHMessages.ProcessParser_bwProcContainStarterActUnsupport, "/Processes/Broken/FilePoller.process.bin") + "File Poller", poller.get(0));
		assertEquals(MEPType.IN_OUT, X_operation("FilePoller").getMEPType());
		List<String> library = messages(s_sample.getResults(), "/Processes/CustomerLookup.process.bin");
		// A shared resource inside the design-time library is reported as missing from this
		// project.
		assertEquals(java.text.MessageFormat.format(GHMessages.ProcessParser_resourceNotExistInBwProj, "/CommonLib/Shared/LibHTTP.sharedhttp"), library.get(0));
	}

	@Test
	public void aFolderWithoutARepositoryIsRefused() throws Exception {
		// A folder that holds only a Processes subfolder and no repository file.
		File folder = s_sample.getFolder().newFolder("NotAProject");
		new File(folder, "Processes").mkdir();
		Project project = new Project(s_sample.getFolder().getRoot().getPath());
		BWProjectEditableResource resource = new BWProjectEditableResource(project);
		Config connection = new SimpleXMLConfig("connection");
		// Stored as a folder connection, RepositoryType 103, just as a recognised project folder
		// is.
		connection.set("RepositoryType", (short) 103);
		connection.set("path", folder.getAbsolutePath());
		resource.restoreConnectionState(connection);
		project.getApplicationModel().addItem(null, "NotAProject", resource);
		try {
			// fail() makes a sync that does not throw fail the test. The exception carries the
			// connection error message and the resource's ID as its sync source.
			BWTestSupport.sync(s_sample.getPlugin(), "bw.sync", project, resource, Collections.emptyList());
			fail();
		} catch (SyncException e) {
			assertEquals(GHMessages.BWSyncParser_errorConnectBwProjException, e.getMessage());
			assertEquals(resource.getID(), e.getSyncSourceID());
		}
	}
}

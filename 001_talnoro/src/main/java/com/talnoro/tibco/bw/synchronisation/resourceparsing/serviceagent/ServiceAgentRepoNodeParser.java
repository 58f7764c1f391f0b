/*
 * Turns one service agent node from a TIBCO repository into a tree of logical sync items, with one
 * service component per endpoint and one operation resource per operation under each endpoint.
 * parse creates the agent-level component and then loads the node's binary XML data. That data is
 * reshaped by a bundled stylesheet into endpoint rows, and each row is walked for its operation
 * elements. Each operation gets its payload schema, root and message pattern from a WSDL already
 * known to the context, matched by namespace. It then gets its transport, formatter and header
 * settings from the row's shared channel. State is held in instance fields set at the start of
 * parse, so each call overwrites the previous one.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.serviceagent;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.a3utils.A3MsgNode;
import com.talnoro.a3.http.HttpTransportTemplate;
import com.talnoro.a3.http.utils.HttpUtils;
import com.talnoro.a3.tibco.ems.EMSDestinationTransportTemplate;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.architectureschool.model.ServiceComponentDefinition;
import com.talnoro.ghTester.component.model.AbstractTestableDefinition;
import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.ghTester.component.model.MEPProperties;
import com.talnoro.ghTester.component.model.MEPType;
import com.talnoro.ghTester.component.model.testgeneration.MessageActionEventAdaptor;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.ghTester.synchronisation.model.SyncUtils;
import com.talnoro.schema.SchemaProperty;
import com.talnoro.tibco.Activator;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.wsdl.Operation;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.wsdl.PortType;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.wsdl.WSDLObject;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.http.HTTPMethod;
import com.talnoro.utils.xml.XMLUtils;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.OperationFailedException;
import com.tibco.infra.repository.RepoNode;
import com.tibco.infra.repository.RepoObjectNode;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang.StringUtils;
import org.apache.hc.core5.http.message.BasicHeader;
import org.apache.hc.core5.http.message.HeaderGroup;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Keeps per-call state in fields, so an instance should parse only one node at a time.
 */
public class ServiceAgentRepoNodeParser implements IRepoNodeParser {

	/**
	 * Names read from the stylesheet's output: ns, portType, sharedChannel, httpURI, JMSTo,
	 * JMSMessageType and soapVersion are taken from an endpoint row, while name, soapAction,
	 * operationStyle and soapUse are taken from an operation element inside that row.
	 */
	private static final String PARSE_ELEMENT_ENDPOINTS = "row";
	private static final String PARSE_ATTRIBUTE_ENDPOINT_NAME = "epName";
	private static final String PARSE_ATTRIBUTE_PORT_TYPE = "portType";
	private static final String PARSE_ATTRIBUTE_NS = "ns";
	private static final String PARSE_ELEMENT_SHARED_CHANNEL = "sharedChannel";
	
	private static final String PARSE_ELEMENT_HTTP_URI = "httpURI";
	private static final String PARSE_ELEMENT_JMS_TO = "JMSTo";
	private static final String PARSE_ELEMENT_JMS_MESSAGE_TYPE = "JMSMessageType";
	
	private static final String PARSE_ELEMENT_SOAP_VERSION = "soapVersion";
	private static final String PARSE_VALUE_SOAP_1_1 = "SOAP 1.1";
	private static final String PARSE_VALUE_SOAP_1_2 = "SOAP 1.2";
	
	private static final String PARSE_ELEMENT_OPERATION = "operation";
	private static final String PARSE_ATTRIBUTE_OPERATION_NAME = "name";
	private static final String PARSE_ELEMENT_SOAP_ACTION = "soapAction";
		
	private static final String PARSE_ELEMENT_OPERATION_STYLE = "operationStyle";
	private static final String PARSE_ELEMENT_SOAP_USE = "soapUse";
	
	private RepoNode m_node;
	private RepoNodeParserContext m_context;

	/**
	 * Parent of every endpoint item, so endpoints hang under the agent in the logical tree.
	 */
	private SyncSourceItem m_serviceComponentSyncTargetItem;
	private ServiceComponentDefinition m_serviceComponentResource;

	/**
	 *  The resource tree looks like this ...
	 *  
	 *  ServiceAgent
	 *  	ServiceComponent (one per endpoint)
	 *  		Operation
	 *  		Operation
	 *  	ServiceComponent
	 *  		Operation
	 */
	@Override
	public void parse(RepoNode node, final String repoNodePath, final RepoNodeParserContext context) throws Exception {

		m_node = node;
		m_context = context;

		// Every signature in this class is built from the same repo node, so the agent, its
		// endpoints and its operations all share one signature.
		String signature = BWUtils.createSignature(context.getClient(), node);

		// The agent ID is derived from the sync source ID and the repo path, so parsing the same
		// node again gives the same ID.
		m_serviceComponentResource = (ServiceComponentDefinition) context.createResource("service_component_resource");
		m_serviceComponentResource.setID(SyncUtils.generateUniqueID(context.getSyncSourceID(), repoNodePath,
				"service_component_resource"));

		m_serviceComponentSyncTargetItem = new SyncSourceItem(BWUtils.getTargetPath(repoNodePath),
				m_serviceComponentResource.getID(), context.getSyncSourceID(), new String[] { repoNodePath }, signature);
		m_serviceComponentSyncTargetItem.setTargetType("service_component_resource");

		try {
			// If the data has no binary payload, buildEndpoints throws and the catch below reports
			// it; no endpoint items are created in that case.
			RepoObjectNode objectData = m_context.getClient().getObjectData(m_node.getName(), true, null);
			NodeList endpoints = buildEndpoints(objectData);
			// e.g. http, jms etc.
			for (int i = 0; i < endpoints.getLength(); i++) {
				Node endpoint = endpoints.item(i);
				// e.g. the name of a shared HTTP channel
				String endPointName = XMLUtils.getAttributeText(endpoint, PARSE_ATTRIBUTE_ENDPOINT_NAME);

				// The endpoint ID and target path are the agent target path plus "/" plus epName.
				// Two rows with the same epName therefore produce the same ID and path.
				SyncSourceItem endPointSyncSourceTarget = 
						X_createServiceComponentForEndPoint(node, repoNodePath, context, endPointName);

				X_createOperationsForEndPoints(node, repoNodePath, context, endpoint, endPointName, endPointSyncSourceTarget);


			}
		} catch (Exception e) {
			// A failure part way through leaves the endpoints and operations already added in
			// place; only the rest of the loop is skipped.
			context.addMessage(repoNodePath, 2, MessageFormat.format(GHMessages.ServiceAgentRepoNodeParser_notParseServiceAgentAt, repoNodePath),
					e);
		}
		
		// only need to make a resource so can have deps on it.
		SyncSourceItem logicalItemParent = context.getLogicalSyncSourceItemForRepoNode(node.getParent());
		// Runs even when parsing failed, so other items can still reference the agent component.
		context.addLogicalItemToAllowFutureReferencing(logicalItemParent, m_serviceComponentSyncTargetItem, m_serviceComponentResource, node);
	}

	/**
	 * Builds the endpoint's component and its sync item, then registers them as a child of the
	 * agent item. The item is returned so operations can be attached under it.
	 */
	private SyncSourceItem X_createServiceComponentForEndPoint(RepoNode node, final String repoNodePath,
			final RepoNodeParserContext context, String endPointName) {
		String endPointSig = BWUtils.createSignature(context.getClient(), node);

		ServiceComponentDefinition endPointServiceComponent = 
				X_createNewServiceComponentResourceForEndPoint(repoNodePath, context, endPointName);

		SyncSourceItem endPointSyncSourceTarget = 
				X_createNewSynSourceTargetForEndPoint(repoNodePath, context, endPointName, endPointSig, endPointServiceComponent);

		context.addLogicalItem(m_serviceComponentSyncTargetItem, endPointSyncSourceTarget, endPointServiceComponent);
		return endPointSyncSourceTarget;
	}

	/**
	 * Creates one operation resource per operation element in the row and registers each under the
	 * given endpoint item.
	 */
	private void X_createOperationsForEndPoints(RepoNode node, final String repoNodePath, final RepoNodeParserContext context, Node endpoint,
			String endPointName, SyncSourceItem endPointSyncSourceTarget) {
		NodeList operations = endpoint.getChildNodes();
		for (int i = 0; i < operations.getLength(); i++) {
			Node operation = operations.item(i);
			// Child nodes include text and other elements; only elements named operation produce
			// resources.
			if(PARSE_ELEMENT_OPERATION.equals(operation.getNodeName())) {
				String operationName = XMLUtils.getAttributeText(operation, PARSE_ATTRIBUTE_OPERATION_NAME);
				
				String operationSignature = BWUtils.createSignature(context.getClient(), node);
				// For example, an agent target path T, endpoint HTTP and operation getQuote give
				// T/HTTP/getQuote, which also seeds the operation ID.
				String operationTargetPath = BWUtils.getTargetPath(repoNodePath) + "/" + endPointName + "/" + operationName;
				AbstractTestableDefinition operationDefinition = null;
				
				operationDefinition = (AbstractTestableDefinition) context.createResource("operation_resource");
				
				operationDefinition.setID(SyncUtils.generateUniqueID(context.getSyncSourceID(), operationTargetPath,
						"operation_resource"));

				EditableMEPProperties properties = operationDefinition.getProperties();
				
				// Schema properties must be set first, because the JMS transport reads the MEP
				// type chosen there to decide JMSUseTemporary.
				X_populateSchemaProperties(context, operation, operationName, properties);				
				X_setTransportProperties(context, operation, properties);
				

				SyncSourceItem syncTargetItem = new SyncSourceItem(operationTargetPath, operationDefinition.getID(), context
						.getSyncSourceID(), new String[] { repoNodePath }, operationSignature);
				
				syncTargetItem.setTargetType("operation_resource");
				// Each operation depends on the sync source it came from.
				operationDefinition.getDependencies().mutable().add(m_context.getSyncSourceID());
				context.addLogicalItem(endPointSyncSourceTarget, syncTargetItem, operationDefinition);
			}
		}
	}

	private void X_setTransportProperties(final RepoNodeParserContext context, Node operation,
			EditableMEPProperties properties) {
		// The channel path comes from the enclosing row. A blank value means no transport,
		// formatter or headers are set for the operation.
		String transport = XMLUtils.getChildText(operation.getParentNode(), PARSE_ELEMENT_SHARED_CHANNEL);
		if (StringUtils.isNotBlank(transport)) {
			SyncSourceItem transportItem = context.getLogicalSyncSourceItemForPath(transport);
			if (transportItem == null) {
				// An unresolved channel is only logged; the operation is still registered, just
				// without transport settings.
				Logger
						.getLogger(ServiceAgentRepoNodeParser.class.getName())
						.warning("Failed to resolve: " + transport);
			} else {
				String transportID = transportItem.getItemID();
				// The aggregate setter applies each call to both test endpoint 0 and stub endpoint
				// 0.
				MEPProperties.EndpointSetter endpoint = EditableMEPProperties.asAggregate(properties.getTestEndpointSetter(0), properties.getStubEndpointSetter(0));					
				endpoint.setTransportID(transportID);				
				X_processTransportConfig(operation, transport, properties, endpoint);
			}
		}
	}

	private SyncSourceItem X_createNewSynSourceTargetForEndPoint(final String repoNodePath,
			final RepoNodeParserContext context, String endPointName, String endPointSig,
			ServiceComponentDefinition endPointServiceComponent) {
		SyncSourceItem endPointSyncSourceTarget = new SyncSourceItem(BWUtils.getTargetPath(repoNodePath) + "/" + endPointName,
				endPointServiceComponent.getID(), context.getSyncSourceID(), new String[] { repoNodePath }, endPointSig);
		
		endPointSyncSourceTarget.setTargetType("service_component_resource");
		return endPointSyncSourceTarget;
	}

	private ServiceComponentDefinition X_createNewServiceComponentResourceForEndPoint(final String repoNodePath,
			final RepoNodeParserContext context, String endPointName) {
		ServiceComponentDefinition endPointServiceComponent = (ServiceComponentDefinition) context.createResource("service_component_resource");
		endPointServiceComponent.setID(SyncUtils.generateUniqueID(context.getSyncSourceID(), BWUtils.getTargetPath(repoNodePath)
				+ "/" + endPointName, "service_component_resource"));
		return endPointServiceComponent;
	}

	private void X_populateSchemaProperties(final RepoNodeParserContext context, Node operationNode,
			String operationName, EditableMEPProperties properties) {
		// Without an ns attribute on the row, no schema, root or MEP type is set.
		String bwWSDLNameSpace = XMLUtils.getAttributeText(operationNode.getParentNode(), PARSE_ATTRIBUTE_NS);
		if (bwWSDLNameSpace != null) {
			WSDLObject info = null;
			// not very efficient, but number of WSDLs expected to be low.
			for (Object object : context.getInternalObjectsOfClass(WSDLObject.class)) {
				WSDLObject wsdlObject = (WSDLObject) object;
				// The first WSDL whose target namespace matches exactly is used.
				if (wsdlObject.getTargetNamespace().equals(bwWSDLNameSpace)) {
					info = wsdlObject;
					break;
				}
			}
			if (info != null) {
				// The WSDL's logical item must already be registered under its full path; if it is
				// not, the schema step is skipped.
				SyncSourceItem wsdlSyncTargetItem = context.getLogicalSyncSourceItemForPath(BWUtils.getFullPath(info.getManagedObjectString()));
				if (wsdlSyncTargetItem != null) {
					String schemaID = wsdlSyncTargetItem.getItemID();
					PortType portType = (PortType) info.getPortTypes().get(XMLUtils.getAttributeText(operationNode.getParentNode(), PARSE_ATTRIBUTE_PORT_TYPE));
					Operation operation = portType == null ? null : (Operation) portType.getOperations().get(operationName);
					// A missing port type or operation returns early, leaving payloads and MEP
					// type untouched. The JMS step then treats the MEP type as not IN_OUT.
					if (operation == null) {
						return;
					}
					// The style and use pair picks one formatter, which is shared by the input and
					// output payloads.
					String formatter = 
							getNodeFormatterId(
									XMLUtils.getChildText(operationNode, PARSE_ELEMENT_OPERATION_STYLE),
									XMLUtils.getChildText(operationNode, PARSE_ELEMENT_SOAP_USE));
					String inputMessage = operation.getInputMessage();
					if (inputMessage != null) {
						properties.getPayload(0).setNodeFormatter(formatter);
						properties.getPayload(0).setSchema(schemaID);
						// Payload 0 is the input. For operation getQuote whose input message has
						// local name QuoteIn, the root is getQuote___INPUT___QuoteIn.
						properties.getPayload(0).setRoot(operationName + "___" + "INPUT" + "___" + XMLUtils.getLocalName(inputMessage));
					}
					
					String outputMessage = operation.getOutputMessage();
					if (outputMessage != null) {
						properties.getPayload(1).setNodeFormatter(formatter);
						properties.getPayload(1).setSchema(schemaID);
						properties.getPayload(1).setRoot(operationName + "___" + "OUTPUT" + "___" + XMLUtils.getLocalName(outputMessage));
						
						// An output message makes the operation request/reply and fills payload 1;
						// otherwise it is one-way.
						properties.setMEPType(MEPType.IN_OUT);						
					} else {
						properties.setMEPType(MEPType.IN_ONLY);
					}
				}
			}
		}
	}

	private void X_processTransportConfig(Node operation, String transport,
			EditableMEPProperties properties, MEPProperties.EndpointSetter endpoint) {
		// The channel type is chosen by the suffix of its path. Any other suffix only gets the GH
		// Text formatter, with no headers.
		if (StringUtils.endsWith(transport, "sharedhttp")) {
			X_processTransportHttpConfig(operation, properties, endpoint);
		} else if (StringUtils.endsWith(transport, "sharedjmscon")) {
			X_processTransportJmsConfig(operation, properties, endpoint);
		} else {
			endpoint.setFormatterID("GH Text");
		}
	}

	private void X_processTransportHttpConfig(Node operation, EditableMEPProperties properties,
			MEPProperties.EndpointSetter endpoint) {
		endpoint.setFormatterID("GH Text");
		// The URL header comes from the row's httpURI, which may be null if the element is absent.
		String address = XMLUtils.getChildText(operation.getParentNode(), PARSE_ELEMENT_HTTP_URI);
		DefaultMessage header = new DefaultMessage();
		header.add(new MessageField("URL", address));
		HeaderGroup headers = new HeaderGroup();
		for (SchemaProperty property : X_getSOAPHeaderProperties(operation)) {
			headers.addHeader(new BasicHeader(property.getName(), property.getValue()));
		}		

		// The request header is filled as a POST, with the SOAPAction and Content-Type values as
		// HTTP headers.
		HttpUtils.populateRequestHeaderMessage(header, HTTPMethod.POST.toString(), "", "", headers);

		X_setHeaders(properties, new HttpTransportTemplate(), header);

	}

	private void X_processTransportJmsConfig(Node operation, EditableMEPProperties properties,
			MEPProperties.EndpointSetter endpoint) {
		endpoint.setFormatterID("EMS_JMS_Message");
		String bindType = XMLUtils.getChildText(operation.getParentNode(), PARSE_ELEMENT_JMS_MESSAGE_TYPE);
		// With no JMSMessageType in the row, text messages are assumed; otherwise the binding type
		// is mapped by MessageActionEventAdaptor.
		endpoint.setDynamicFormatterID(bindType == null ? "javax.jms.TextMessage" : MessageActionEventAdaptor.getDynamicFormatterForJMSBindingMessageType(bindType));
		
		
		DefaultMessage header = new DefaultMessage();
		DefaultMessage jmsHeaders = new DefaultMessage();
		header.add(new MessageField("jmsHeaderFields", jmsHeaders));
		// A temporary reply destination is requested only for IN_OUT operations, which depends on
		// X_populateSchemaProperties having run first.
		jmsHeaders.add(new MessageField("JMSUseTemporary", Boolean.toString(properties.getMEPType() == MEPType.IN_OUT)));
		jmsHeaders.add(new MessageField("JMSDestination", XMLUtils.getChildText(operation.getParentNode(), PARSE_ELEMENT_JMS_TO)));
		
		DefaultMessage messageProperties = new DefaultMessage();		
		header.add(new MessageField("messageProperties", messageProperties));

		// For JMS, the SOAP values travel as message properties rather than HTTP headers.
		for (SchemaProperty property : X_getSOAPHeaderProperties(operation)) {
			messageProperties.add(new MessageField(property.getName(), property.getValue()));
		}

		X_setHeaders(properties, new EMSDestinationTransportTemplate(), header);

	}

	/**
	 * Writes the same header to both sides: the test endpoint gets the publisher form, and the
	 * stub endpoint gets the subscriber form produced by the transport's mapper.
	 */
	private static void X_setHeaders(EditableMEPProperties properties, TransportTemplate.TransportMapperUtils mapper,
			Message header) {
		properties.getTestEndpointSetter(0).setHeader(A3MsgNode.toPublisher(new A3Message(header, null)));
		
		Config config = new SimpleXMLConfig();
		// mapPubToSub fills the empty config from the publisher header. The config is only
		// assigned to the stub after that call returns.
		mapper.mapPubToSub(header, config);
		properties.getStubEndpointSetter(0).setHeader(config);
	}

	/**
	 * Collects at most a SOAPAction and a Content-Type property for the operation.
	 */
	private static Set<SchemaProperty> X_getSOAPHeaderProperties(Node operation) {
		Set<SchemaProperty> propsToReturn = new HashSet<SchemaProperty>();
        X_populateSOAPAction(operation, propsToReturn);
        X_populateContentType(operation, propsToReturn);	
               
		return propsToReturn;
	}

	private static void X_populateSOAPAction(Node operation, Set<SchemaProperty> propsToReturn) {
		String soapAction = XMLUtils.getChildText(operation, PARSE_ELEMENT_SOAP_ACTION);	
		// Added even when the operation has no soapAction element, in which case the value is
		// whatever getChildText returns for a missing child.
		propsToReturn.add(new SchemaProperty( "SOAPAction" , soapAction, "wsdlProperty" ) );
	}

	private static void X_populateContentType(Node operation, Set<SchemaProperty> propsToReturn) {
        String version = XMLUtils.getChildText(operation.getParentNode(), PARSE_ELEMENT_SOAP_VERSION);
		// Matching is case-insensitive, so "soap 1.2" also gives application/soap+xml. A missing
		// or unrecognised version adds no Content-Type at all.
		if(PARSE_VALUE_SOAP_1_1.equalsIgnoreCase( version )) {
			propsToReturn.add(new SchemaProperty( "Content-Type" , "text/xml", "wsdlProperty" ) );    			
		} else if(PARSE_VALUE_SOAP_1_2.equalsIgnoreCase( version )) {
			propsToReturn.add(new SchemaProperty( "Content-Type" , "application/soap+xml", "wsdlProperty" ) );
		} 
	}

	
	/**
	 * Parses the node's binary XML and reshapes it with service.xsl, returning the row elements
	 * that represent endpoints.
	 */
	private NodeList buildEndpoints(RepoObjectNode repoNode) throws Exception {
		Assoc assoc = repoNode.getData();
		// The binary data lives under this Assoc key; without it the node cannot be read and an
		// OperationFailedException is thrown below.
		if (assoc.containsKey("__Assoc_Key_Binary_Data__")) {
			Object data = assoc.get("__Assoc_Key_Binary_Data__");
			InputSource source = XMLUtils.createInputSource((byte[]) data);
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			docBuilderFactory.setNamespaceAware(true);
			// do not resolve external entities from the repository data
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			// The stylesheet is loaded from the plug-in bundle on each call and turns the raw
			// service XML into row and operation elements.
			Transformer t = XMLUtils.newTransformerFactory().newTransformer(
					new StreamSource(Activator.getDefault().getBundle().getEntry("stylesheets/com/talnoro/a3/tibco/bw/service.xsl").toExternalForm()));
			Document newDocument = docBuilder.newDocument();
			// The parsed source is transformed into a fresh DOM so that rows can be searched by
			// tag name.
			t.transform(new DOMSource(docBuilder.parse(source)), new DOMResult(newDocument));

			return newDocument.getElementsByTagName(PARSE_ELEMENT_ENDPOINTS);
		}
		throw new OperationFailedException(GHMessages.SerivceAgentRepoNodeParserSupport_binaryDataKeyNotFound);
	}
	
	/**
	 * Joins style and use with "|" and compares case-sensitively. For example, rpc and encoded
	 * give rpc, and rpc and literal give rpc_lit. Anything else gives doc_lit, including document
	 * and literal, RPC in capitals, or a null value that joins as "null|literal".
	 */
	private static String getNodeFormatterId(String operationStyle, String use) {
		String styleAndUsage = new StringBuilder().append(operationStyle).append("|").append(use).toString();
		if("rpc|encoded".equals(styleAndUsage)){
			return "rpc";
		} else if("rpc|literal".equals(styleAndUsage)){
			return "rpc_lit";
		} else {
			return "doc_lit";
		}
	}

}

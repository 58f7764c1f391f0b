/*
 * Fills the test and stub endpoint settings for an activity that invokes a SOAP service. The MEP
 * type comes from the activity and its paired endpoint activity, then the WSDL lookup sets schema,
 * root, node formatter and SOAP action on the payloads. The suffix of the shared channel path then
 * chooses HTTP or JMS endpoint setup; a path ending in neither leaves transport and headers unset.
 * The WSDL lookup returns early when no WSDL, port type or operation matches, leaving the payloads
 * unset while the endpoint setup still runs.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.soap;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3utils.MessageFieldConversionUtils;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.a3.jms.utils.JMSMessageHeaders;
import com.talnoro.a3.jms.utils.JMSUtils;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.ghTester.component.model.MEPProperties;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.schema.SchemaProperties;
import com.talnoro.schema.SchemaProperty;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.jms.BWJMSUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.activity.ActivityManager;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.BlackBoxAnalyser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.BlackBoxUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.TestTemplateFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.http.HTTPAnalyserUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.IBWProcessObjectModel;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessActivity;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.wsdl.Operation;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.wsdl.PortType;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.wsdl.WSDLObject;
import com.talnoro.type.NativeTypes;

import java.util.Collection;
import java.util.Map;

/**
 * The Black Box invoker for SOAP services, over either a shared HTTP or a shared JMS channel.
 */
public class SOAPBlackBoxAnalyser implements BlackBoxAnalyser
{
    
	/**
	 * Default destination type when none is configured; the check against it is case-sensitive, so
	 * only exactly "queue" counts as a queue.
	 */
	private static final String QUEUE = "queue";
	private static final String SHARED_CHANNEL = "sharedChannel";
	/**
	 * Configuration key holding the message type name, which is mapped to a JMS message interface
	 * name below.
	 */
	private static final String JMSMESSAGE_TYPE = "JMSMessageType";
 
	@Override
	public void populateOperation(String operationId, EditableMEPProperties operationProperties, Collection<? super String> dependencies, IBWProcessObjectModel process, ProcessActivity activity, RepoNodeParserContext context,
			TestTemplateFactory factory)
	{
		
		ProcessActivity endpointActivity = ActivityManager.getEndpointActivity(process, activity); 		
		
		BlackBoxUtils.setOperationMEPType(operationProperties, activity, endpointActivity);
		
		getSchemaNameAndRootForSOAP(operationProperties, dependencies, activity, process.getImports(), process.getSchemas(), context);  
		
		// only shared HTTP and shared JMS channels are handled
		String transport = (String) activity.saveState().getConfigurationDetails().get(SHARED_CHANNEL);
		
		// The suffix of the shared channel path is the only thing that selects the transport kind.
		if (transport.endsWith("sharedhttp")) {
			
			// The generic HTTP step runs first, so formatter IDs and headers that the SOAP step
			// sets on the same endpoints afterwards are the ones that remain.
			HTTPAnalyserUtils.populateHTTPOperationDetails(operationProperties, context, activity);
			
			populateHTTPSOAPOperationDetails(process, operationProperties, context, activity);
			
		} else if (transport.endsWith("sharedjmscon")) {
		
			populateJMSOperationDetails(transport, operationProperties, context, activity); 
		}
		
	}	
	
	/**
	 * Points both endpoints at the HTTP message formatter and uses the process path as the URL;
	 * for example a process path "Services/Order.process" gives "/Services/Order.process" in both
	 * the test header message and the stub config.
	 */
	private void populateHTTPSOAPOperationDetails(
			IBWProcessObjectModel process, EditableMEPProperties operationProperties,
			RepoNodeParserContext context, ProcessActivity activity) {
		
		MEPProperties.EndpointSetter endpoint = EditableMEPProperties.asAggregate(operationProperties.getTestEndpointSetter(0),  
			    operationProperties.getStubEndpointSetter(0));
		String formatter = "HTTP_Message";
		String dynamicFormatterId = "http.text.message.type";
		endpoint.setFormatterID(formatter);
		endpoint.setDynamicFormatterID(dynamicFormatterId);
		
		//we will modify the URL here.
		final String resourcePath = "/" + process.getProcessPath();
		
		MessageField f = new MessageField();		
		DefaultMessage msg = new DefaultMessage();
		f.setValue(msg);		
		
		MessageField headerField = new MessageField("URL", resourcePath, NativeTypes.STRING.getType());
		msg.add(headerField);
		
		// An existing MessageType field is updated, otherwise one is created, so the header always
		// carries the dynamic formatter ID as its message type.
		MessageField mt = msg.get("MessageType");
		if(mt != null)
		{
			mt.setValue(dynamicFormatterId);
		}		
		else
		{
			mt = new MessageField();
			mt.setName("MessageType");
			mt.setValue(dynamicFormatterId);
			//now add it
			msg.add(mt);
		}
		
		// The field wrapping the message is converted to a node because the test endpoint header
		// takes a MessageFieldNode.
		MessageFieldNode n = MessageFieldConversionUtils.createMessageFieldNode(f);
		
		// the stub endpoint gets its own config instance holding the URL
		Config config = new SimpleXMLConfig();		
		// The stub endpoint takes a Config rather than a node, so the same URL is written again in
		// that form.
		config.set("URL", resourcePath);
		
		operationProperties.getTestEndpointSetter(0).setHeader(n);
		operationProperties.getStubEndpointSetter(0).setHeader(config);		
		
	}


	/**
	 * Maps the configured message type to a JMS message interface name, resolves the shared
	 * channel to the transport, and builds a test header and a stub subscribe config for the same
	 * destination.
	 */
	private void populateJMSOperationDetails(String sharedChannel,
			EditableMEPProperties operationProperties,
			RepoNodeParserContext context, ProcessActivity activity) {
		
		//Derive the correct JMS message type from the activity
		String configMessageType = (String) activity.saveState().getConfigurationDetails().get(JMSMESSAGE_TYPE);
		String jmsMessageType = "";
		// For example "XML Text" maps to javax.jms.TextMessage and "Object Ref" to
		// javax.jms.ObjectMessage; a value outside these lists gets no mapping.
		if(configMessageType.equals("Simple") || configMessageType.equals("XML Text") ||  configMessageType.equals("Text")){
			jmsMessageType = "javax.jms.TextMessage";
		} else if( configMessageType.equals("Map") ){	
			jmsMessageType = "javax.jms.MapMessage";
		} else if( configMessageType.equals("Bytes") ){
			jmsMessageType = "javax.jms.BytesMessage";			
		} else if( configMessageType.equals("Object") || configMessageType.equals("Object Ref") ){	
			jmsMessageType = "javax.jms.ObjectMessage";			
		} else if( configMessageType.equals("Stream")){	
			jmsMessageType = "javax.jms.StreamMessage";
		}		
		
		MEPProperties.EndpointSetter endpoint = EditableMEPProperties.asAggregate(operationProperties.getTestEndpointSetter(0),  
			    operationProperties.getStubEndpointSetter(0));
		endpoint.setDynamicFormatterID(jmsMessageType);
		
		//Get the destination details from the configuration details.
		String destination = (String) activity.saveState().getConfigurationDetails().get("JMSTo");
		String jmsDeliveryMode = (String) activity.saveState().getConfigurationDetails().get("JMSDeliveryMode");		
		String destinationType = (String) activity.saveState().getConfigurationDetails().get("JMSDestinationType");
		// A missing destination type falls back to a queue.
		if (destinationType == null) destinationType = QUEUE;
		
		//Get the shared channel details		
		SyncSourceItem syncTargetItem = context.getLogicalSyncSourceItemForPath(sharedChannel);
		String transport = syncTargetItem.getItemID();
		String formatter = "EMS_JMS_Message";
		
		endpoint.setFormatterID(formatter);
		endpoint.setTransportID(transport);	
				
		///Ensure all the JMS header values within the schema are populated
		MessageField f = new MessageField();
		DefaultMessage msg = new DefaultMessage();
		JMSMessageHeaders jmsHeaders = new JMSMessageHeaders();
		jmsHeaders.setDestinationName(destination);
		// Only the exact value "queue" gives Queue; any other value, such as "topic", gives Topic.
		if (destinationType.equals(QUEUE)){
			jmsHeaders.setDestinationType("Queue");
		} else {
			jmsHeaders.setDestinationType("Topic");	
		}		
		
		// These numbers follow the JMS DeliveryMode constants: 2 for "Persistent" and 1 for
		// anything else, including a missing value.
		if ("Persistent".equals(jmsDeliveryMode)){
			jmsHeaders.setDeliveryMode(2);
		} else {
			jmsHeaders.setDeliveryMode(1);
		}	
		jmsHeaders.setCreateTemporary(true);	
		
		// The invoke header is built from the JMS header values as they stand at this point.
		JMSUtils.populateJMSMessageHeader(msg, jmsHeaders, null, jmsMessageType, true);
		f.setValue(msg);
		MessageFieldNode invokeHeader = MessageFieldConversionUtils.createMessageFieldNode(f);
		
		// The stub config applies the same queue-or-topic rule, so stub and test use the same
		// destination type.
		String configDestinationType = "Queue";
		if (!"queue".equals(destinationType)){
			configDestinationType = "Topic";
			jmsHeaders.setDestinationType(configDestinationType);
		}
		Config stubHeaderConfig = BWJMSUtils.buildSubscribeConfig(jmsMessageType, destination, configDestinationType, "", "", null);
	
		operationProperties.getTestEndpointSetter(0).setHeader(invokeHeader);
		operationProperties.getStubEndpointSetter(0).setHeader(stubHeaderConfig);
		
	}


	private static void getSchemaNameAndRootForSOAP(EditableMEPProperties operationProperties, Collection<? super String> dependencies, ProcessActivity activity,
	        Map<String, String> imports, Map<String, String> schemas, RepoNodeParserContext context)
	{

		// prefix:PortTypeName
		String service = (String) activity.saveState().getConfigurationDetails().get("service");
		String operation = (String) activity.saveState().getConfigurationDetails().get("operation");		

		String wsdlNamespace = (String) activity.saveState().getConfigurationDetails().get("wsdlNamespaceRoot");
		// Index 0 is the namespace prefix and index 1 the port type name; for example
		// "tns:OrderPort" gives "tns" and "OrderPort".
		String[] namespaceParts = service.split(":");

		// With no explicit namespace, the prefix is resolved to a namespace URI through the
		// process's schemas map.
		if (wsdlNamespace== null || "".equals(wsdlNamespace)){
			// Get the wsdl URI.
			wsdlNamespace = schemas.get(namespaceParts[0]);			
		}
		
		WSDLObject info = null;
		
		// The first WSDL whose target namespace matches and that defines the port type is used; a
		// WSDL with the same namespace but without that port type is skipped.
		for(Object o : context.getInternalObjectsOfClass(WSDLObject.class))
		{
			final WSDLObject wsdlObject = (WSDLObject)o;
			if(wsdlObject.getTargetNamespace().equals(wsdlNamespace))
			{
				// Retrieve the port type
				PortType portType = (PortType) wsdlObject.getPortTypes().get(namespaceParts[1]);
				if(portType != null)
				{
					info = wsdlObject;
					break;
				}
			}
		}
		
		if(info == null) return;
		
		// The WSDL's own repository path is resolved to a sync item, whose ID serves as schema
		// location and dependency for both payloads.
		final SyncSourceItem syncTargetItem = context.getLogicalSyncSourceItemForPath(BWUtils.getFullPath(info.getManagedObjectString()));
		String wsdlLocation = syncTargetItem.getItemID();
	
		
		Operation wsdlOperation = (Operation) ((PortType) info.getPortTypes().get(namespaceParts[1])).getOperations().get(operation);
		if(wsdlOperation == null) return;
		// Construct the root name from the operation, the direction and the message name
		String inputRootName = generateWSDLRootName(activity.getName(), operation, "INPUT", wsdlOperation.getInputMessage());
		String outputRootName = generateWSDLRootName(activity.getName(), operation , "OUTPUT", wsdlOperation.getOutputMessage());

		// "document" style gives doc_lit; any other style gives rpc_lit for literal use and rpc
		// for any other use; a missing style, or a non-document style with no use, keeps XML.
		String nodeformatterID = "XML";
		String operationStyle = (String) activity.saveState().getConfigurationDetails().get("operationStyle");
		if (operationStyle != null){
			if (operationStyle.equals("document")){
				nodeformatterID = "doc_lit";
			} else {
				String soapUse = (String) activity.saveState().getConfigurationDetails().get("soapUse");
				if (soapUse != null){
					if (soapUse.equals("literal")){
						nodeformatterID = "rpc_lit";
					} else {
						nodeformatterID = "rpc";
					}
				}				
			}
		}
	
		// The SOAP action is attached only to the start payload, and only when configured.
		SchemaProperties mepStartSchemaProps = new SchemaProperties();
		String soapAction = (String) activity.saveState().getConfigurationDetails().get("soapAction");
		if (soapAction != null){
			mepStartSchemaProps.add(new SchemaProperty("SoapAction", soapAction, "wsdlProperty"));
		}		
		operationProperties.getPayload(0).setSchema(wsdlLocation);
		dependencies.add(wsdlLocation);
		operationProperties.getPayload(0).setRoot(inputRootName);
		operationProperties.getPayload(0).setNodeFormatter(nodeformatterID);
		operationProperties.getPayload(0).setSchemaProperties(mepStartSchemaProps);
		// The reply payload is filled only when the MEP type has more than one part.
		if(operationProperties.getMEPType().size() > 1 ) { 
		
			operationProperties.getPayload(1).setSchema(wsdlLocation);
			dependencies.add(wsdlLocation);
			operationProperties.getPayload(1).setRoot(outputRootName);
			operationProperties.getPayload(1).setNodeFormatter(nodeformatterID);
		}
	}

	/**
	 * Joins operation, direction and the local part of the message name with triple underscores;
	 * for example "getOrder", "INPUT" and "tns:OrderRequest" give
	 * "getOrder___INPUT___OrderRequest", and a null message gives a null root.
	 */
	private static String generateWSDLRootName(String activityName, String operation, String type, String message)
	{
		return message == null ? null : operation + "___" + type + "___" + message.split(":")[1];
	}

}

/*
 * Fills the test and stub endpoint settings for an activity that talks over a shared Rendezvous
 * channel. It first finds the paired endpoint activity and lets BlackBoxUtils pick the MEP type
 * from the two. It then reads the request schema from the activity and, only when the MEP type has
 * more than one part, the reply schema from the endpoint activity, recording each schema name as a
 * dependency. Last, it resolves the shared channel to a transport item and derives a publish
 * header for the test endpoint and a subscribe config for the stub endpoint from the configured
 * subject and reply subject.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.rv;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.config.Config;
import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.ghTester.component.model.MEPProperties;
import com.talnoro.ghTester.component.model.MEPType;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.activity.ActivityManager;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.BlackBoxAnalyser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.BlackBoxUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.TestTemplateFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.IBWProcessObjectModel;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessActivity;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.SchemaExtraction;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.rv.BWRVUtils;

import java.util.Collection;

public class RVBlackboxAnalyser  implements BlackBoxAnalyser{
	
	/**
	 * Key in the activity's configuration details whose value is the path of the shared channel;
	 * that path is resolved to a logical sync item whose ID becomes the transport.
	 */
	private static final String SHARED_CHANNEL = "sharedChannel";	
	

	@Override
	public void populateOperation(String operationId,
			EditableMEPProperties operationProperties,
			Collection<? super String> dependencies,
			IBWProcessObjectModel process, ProcessActivity activity,
			RepoNodeParserContext context, TestTemplateFactory factory) {
		
		
		// The endpoint activity supplies the reply schema below and, together with the activity,
		// decides the MEP type.
		ProcessActivity endpointActivity = ActivityManager.getEndpointActivity(process, activity); 	
		
		BlackBoxUtils.setOperationMEPType(operationProperties, activity, endpointActivity);
				 
		// Element 0 of the result is the schema name and element 1 the root element, matching the
		// setters that follow.
		String[] requestSchema = SchemaExtraction.getSchemaNameAndRootFromRef(activity, process.getImports(), process.getSchemas(), process.getProcessPath(), context);		
		operationProperties.getPayload(0).setSchema(requestSchema[0]);
		dependencies.add(requestSchema[0]);
		operationProperties.getPayload(0).setRoot(requestSchema[1]);
		operationProperties.getPayload(0).setNodeFormatter("XML");
			
		// Only MEP types with more than one part get a reply payload, so for a one-way exchange
		// payload 1 keeps whatever it already had.
		if(operationProperties.getMEPType().size() > 1 ) {					
			
			String[] replySchema = SchemaExtraction.getSchemaNameAndRootFromRef(endpointActivity, process.getImports(), process.getSchemas(), process.getProcessPath(), context);		
			operationProperties.getPayload(1).setSchema(replySchema[0]);
			dependencies.add(replySchema[0]);
			operationProperties.getPayload(1).setRoot(replySchema[1]);
			operationProperties.getPayload(1).setNodeFormatter("XML");		
		}
		
		String sharedChannel = (String) activity.saveState().getConfigurationDetails().get(SHARED_CHANNEL);	
		SyncSourceItem syncTargetItem = context.getLogicalSyncSourceItemForPath(sharedChannel);
		String transport = syncTargetItem.getItemID();
		String formatter = "Tibco Rendezvous";
		
		// The aggregate setter writes formatter and transport once to both the test and the stub
		// endpoint, so the two stay on the same channel.
		MEPProperties.EndpointSetter endpoint = EditableMEPProperties.asAggregate(operationProperties.getTestEndpointSetter(0),  
			    operationProperties.getStubEndpointSetter(0));
		endpoint.setFormatterID(formatter);
		endpoint.setTransportID(transport);
		
		//Get the subject details from the configuration details.
		String subject = (String) activity.saveState().getConfigurationDetails().get("subject");
		String replySubject = (String) activity.saveState().getConfigurationDetails().get("replySubject");		
				
		// Only IN_ONLY turns off inbox generation, since no reply is awaited; every other MEP type
		// asks the publish header for an inbox.
		boolean generateInbox = true;
		if (operationProperties.getMEPType() == MEPType.IN_ONLY) {
			generateInbox = false;
		}
		
		MessageFieldNode invokeHeader = BWRVUtils.buildPublishHeader(subject, generateInbox, replySubject);
		
		Config stubHeaderConfig = BWRVUtils.buildSubscribeConfig(subject, replySubject);
	
		// The test endpoint gets a message-field header used to publish, while the stub endpoint
		// gets a config used to subscribe on the same subject.
		operationProperties.getTestEndpointSetter(0).setHeader(invokeHeader);
		operationProperties.getStubEndpointSetter(0).setHeader(stubHeaderConfig);		
		
	}

}

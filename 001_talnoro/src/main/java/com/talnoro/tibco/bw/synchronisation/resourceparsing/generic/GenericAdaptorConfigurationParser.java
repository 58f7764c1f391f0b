/*
 * Turns an adapter configuration node from the repository into a service component resource with
 * its transports and operations. parse creates the resource and its sync item and registers that
 * item under the parent node's logical item, so that others can refer to it. X_parseContents then
 * reads the node's nested data. Session ids found under deployment/sessions/messaging are resolved
 * against the internal objects that the session parser stored, and BWAdaptorUtils turns them into
 * transports. Entries under designer/adapterServices become operation buckets, which
 * BWAdaptorUtils builds into operations using the returned session-name-to-ID map. A session is
 * found only if its node was parsed into the context earlier; otherwise it is skipped without a
 * message.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.generic;

import com.talnoro.ghTester.architectureschool.model.ServiceComponentDefinition;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.ghTester.synchronisation.model.SyncUtils;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.AbstractAdaptorOperationPropertyBucket;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.AbstractSessionPropertyBucket;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.AdaptorClientOperation;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.AdaptorPublishOperation;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.AdaptorServerOperation;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.AdaptorSubscriberOperation;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.AdaptorUtilPropertyBucket;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.BWAdaptorUtils;
import com.talnoro.tibco.nls.GHMessages;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.AssocPair;
import com.tibco.infra.repository.RepoNode;
import com.tibco.infra.repository.RepoObjectNode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Basically parse out the common structures in a generic adaptor configuration.
 */
public class GenericAdaptorConfigurationParser implements IRepoNodeParser {
	
	private final Logger m_logger = Logger.getLogger(GenericAdaptorConfigurationParser.class.getName());
	
	/**
	 * These are the resourceType values of a service entry, and each one picks the operation
	 * bucket class for that entry.
	 */
	private static final String GAC_OPERATIONS_CLIENT 		= "gac.operations.client";
	private static final String GAC_OPERATIONS_SERVER 		= "gac.operations.server";
	private static final String GAC_OPERATIONS_SUBSCRIBER 	= "gac.operations.subscriber";
	private static final String GAC_OPERATIONS_PUBLISHER 	= "gac.operations.publisher";
	
	/**
	 * These keys name the levels of the nested data tree walked in X_parseContents.
	 */
	private static final String ADAPTER_SERVICES_KEY = "adapterServices";
	private static final String DESIGNER_KEY = "designer";
	private static final String MESSAGING_KEY = "messaging";
	private static final String SESSIONS_KEY = "sessions";
	private static final String DEPLOYMENT_KEY = "deployment";
	
	@Override 
	public void parse(final RepoNode node, final String repoNodePath, final RepoNodeParserContext context) throws Exception {
		
		// The signature comes from the client and the node, and it is stored on the sync item
		// built below.
		String signature = BWUtils.createSignature(context.getClient(), node);
		ServiceComponentDefinition serviceDef = ((ServiceComponentDefinition) context.createResource("service_component_resource"));
		// The ID is built from the sync source ID, the node path and the fixed resource type
		// string.
		serviceDef.setID(SyncUtils.generateUniqueID(context.getSyncSourceID(), repoNodePath, "service_component_resource"));
		
		SyncSourceItem serviceObject = new SyncSourceItem(BWUtils.getName(node), serviceDef.getID(), context.getSyncSourceID(), new String[] { repoNodePath }, signature);
		serviceObject.setTargetType( "service_component_resource" );
		
		// The parent node's logical item is looked up so the new service item is registered
		// beneath it.
		SyncSourceItem logicalItemParent = context.getLogicalSyncSourceItemForRepoNode(node.getParent());
		context.addLogicalItemToAllowFutureReferencing(logicalItemParent, serviceObject, serviceDef, node);
		
		// Contents are parsed only after registration. A failure in them becomes a message, but
		// the service item stays registered.
		X_parseContents(node, repoNodePath, context, serviceDef, serviceObject);
	}
	
	private void X_parseContents(final RepoNode node, 
			final String repoNodePath, 
			final RepoNodeParserContext context, 
			final ServiceComponentDefinition serviceDef, 
			final SyncSourceItem serviceObject) {
		
		try {
			// The whole object data for the node is fetched by the node's name.
			RepoObjectNode objectData = context.getClient().getObjectData(node.getName(), true, null);
			Assoc adapterData = objectData.getData();
			
			// parse out sessions information
			m_logger.info("Start looking for session information");
			List<AdaptorUtilPropertyBucket> sessionList = new ArrayList<AdaptorUtilPropertyBucket>();
			Map<String, String> sessionMap = new HashMap<String, String>();
			// Each level is checked with containsKey before it is cast. A missing level leaves
			// sessionMap empty, so no sessions are collected. A value that is not an Assoc throws
			// ClassCastException, which the catch below records.
			if (adapterData.containsKey(DEPLOYMENT_KEY)) {
				Assoc deploymentData = (Assoc) adapterData.get(DEPLOYMENT_KEY);
				if (deploymentData.containsKey(SESSIONS_KEY)) {
					Assoc sessionData = (Assoc) deploymentData.get(SESSIONS_KEY);
					if (sessionData.containsKey(MESSAGING_KEY)) {
						Assoc messagingData = (Assoc) sessionData.get(MESSAGING_KEY);
						int count = messagingData.getCount();
						for (int i = 0; i < count; i++) {
							AssocPair nth = messagingData.getNth(i);
							// The map key is the entry's name and the value is its value as a
							// string. A null value becomes the text "null", which will not match
							// any stored object.
							sessionMap.put(nth.getName(), String.valueOf((Object) nth.getValue()));
						}
					}
				}
			}
			m_logger.info("Session Map: " + sessionMap.toString());
			// find the individual session object
			for(Map.Entry<String, String> entry : sessionMap.entrySet()) {
				String sessionId = entry.getValue();
				// The lookup uses the session id as the key. It succeeds only when that id equals
				// the repository path under which GenericAdaptorSessionParser stored its bucket.
				Object object = context.getInternalObjects().get(sessionId);
				// The instanceof check drops ids with nothing stored (null) and objects of other
				// kinds, such as the endpoint buckets kept in the same map.
				if (object instanceof AbstractSessionPropertyBucket) {
					sessionList.add( (AdaptorUtilPropertyBucket)object);
				}
			}
			// call shared function to create the individual transports
			Map<String, String> sessionNameToIDMap = BWAdaptorUtils.buildTransportsFromSessions(node, repoNodePath, context, serviceDef, serviceObject, sessionList);
			
			// parse out service information
			m_logger.info("Start looking for service information");
			List<AdaptorUtilPropertyBucket> serviceDataList = new ArrayList<AdaptorUtilPropertyBucket>();
			if (adapterData.containsKey(DESIGNER_KEY)) {
				Assoc designerData = (Assoc) adapterData.get(DESIGNER_KEY);
				if (designerData.containsKey(ADAPTER_SERVICES_KEY)) {
					Assoc adapterServicesData = (Assoc) designerData.get(ADAPTER_SERVICES_KEY);
					int count = adapterServicesData.getCount();
					for (int i = 0; i < count; i++) {
						AssocPair nth = adapterServicesData.getNth(i);
						// Each service entry is cast to Assoc. A non-Assoc value throws, and that
						// ends all remaining parsing of this node.
						Assoc serviceData = (Assoc) nth.getValue();
						m_logger.info("Service Data: " + serviceData);
						
						AbstractAdaptorOperationPropertyBucket data;
						Object object = serviceData.get("resourceType");
						// Publish is the default, so an entry whose resourceType is missing or not
						// one of the four constants is still added as a publish operation.
						data = new AdaptorPublishOperation();
						if (GAC_OPERATIONS_PUBLISHER.equals(object)) {
							data = new AdaptorPublishOperation();
						} else if (GAC_OPERATIONS_SUBSCRIBER.equals(object)) {
							data = new AdaptorSubscriberOperation();
						} else if (GAC_OPERATIONS_SERVER.equals(object)) {
							data = new AdaptorServerOperation();
						} else if (GAC_OPERATIONS_CLIENT.equals(object)) {
							data = new AdaptorClientOperation();
						}
						int propsCount = serviceData.getCount();
						// Every property of the service entry is copied as a string, resourceType
						// included.
						for (int j = 0; j < propsCount; j++) {
							AssocPair nthProperty = serviceData.getNth(j);
							data.addProperties(nthProperty.getName(), String.valueOf((Object) nthProperty.getValue()));
						}
						serviceDataList.add(data);
					}
				}
			}
			m_logger.info("Services Map: " + serviceDataList.toString());
			// call shared function to create operations
			List<String> otherReferences = Collections.emptyList();
			BWAdaptorUtils.buildOperations(node, repoNodePath, context, serviceDef, serviceObject, serviceDataList, otherReferences, sessionNameToIDMap);
		}
		catch( Exception e ){
			// Any exception in the contents stops the remaining processing for this node. It is
			// recorded against the node's path, with the exception text appended to the formatted
			// message.
			context.addMessage( repoNodePath, 2, MessageFormat.format(GHMessages.GenericAdaptorConfigurationParser_notParseGenericAdaptorAt, repoNodePath) + e.getMessage(),e);
		}
	}
}

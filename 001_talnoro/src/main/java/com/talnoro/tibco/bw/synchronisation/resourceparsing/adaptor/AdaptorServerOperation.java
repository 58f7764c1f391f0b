/*
 * Configures a request-reply message exchange from parsed adaptor properties, and adds server mode
 * and reply subject to the shared operation properties. populateOperationProperties sets the
 * exchange type and derives a schema source ID from the sync source ID. It then fills the first
 * test and stub endpoint with a transport ID, formatter IDs and headers built for Rendezvous or
 * JMS. The transport ID is appended to the caller's dependencies.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.a3.tibco.aeutils.schema.AESchemaSourceIDGenerator;
import com.talnoro.config.Config;
import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.ghTester.component.model.MEPType;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.jms.BWJMSUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.rv.BWRVUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class AdaptorServerOperation extends AbstractAdaptorOperationPropertyBucket {

	private static final String SERVER_R_R = "serverRR";

	/**
	 * Returns the first value stored under serverMode, or null when the property was never added
	 * or its list is empty.
	 */
	public String getServerMode() {
		List<String> vals = m_properties.get("serverMode");
		if (vals == null || vals.size() == 0) {
			return null;
		}

		return vals.get(0);
	}

	/**
	 * Uses the same first-value rule for replyMessageSubject; a null result later turns the reply
	 * flag off.
	 */
	public String getReplyMessageSubject(){
		List<String> vals = m_properties.get("replyMessageSubject");
		if (vals == null || vals.size() == 0) {
			return null;
		}

		return vals.get(0);
	}
	
	@Override
	public void populateOperationProperties(final RepoNodeParserContext context, final EditableMEPProperties undoable,
			final Collection<? super String> dependencies,  final Map<String, String> sessionMap){
		undoable.setMEPType(MEPType.IN_OUT);

		// Unlike the publish and subscriber operations, schemas are keyed by a generated ID rather
		// than the raw sync source ID.
		String srvOpSchemaSourceID = new AESchemaSourceIDGenerator().getSchemaSourceID(context.getSyncSourceID());

		// Schema properties
		populateSchemas(srvOpSchemaSourceID, undoable);

		// Test and stub endpoint settings
		X_populateInvokeAndStub(context, undoable, dependencies, sessionMap);
	}

	
	private void X_populateInvokeAndStub(final RepoNodeParserContext context, final EditableMEPProperties undoable, final Collection< ? super String> dependencies, final Map<String, String> sessionMap) {
		String invokeTransport = getSessionReference();
		String invokeTransportID = "";
		
		// The first key, in the map's iteration order, that the session reference ends with
		// supplies the transport ID.
		for (Map.Entry<String, String> entryMap : sessionMap.entrySet()) {
			if (invokeTransport.endsWith(entryMap.getKey())) {
				invokeTransportID = entryMap.getValue();
				break;
			}
		}
		
		if ("".equals(invokeTransportID)) {
			invokeTransportID = context.getDefaultTransportID();
		}
		
		// Only an exact serverRR value counts; a null or differently cased mode gives false.
		boolean isServerRR = SERVER_R_R.equals(getServerMode());
		
		String dynamicFormatterID = null;
		String messageformatterID = null;
		MessageFieldNode testHeader = null;
		Config stubHeader = null;
		
		if ("rv".equals(getTransportType())) {
			String subj = getMessageSubject();
			String replyTo = getReplyMessageSubject();
			
			messageformatterID = "Tibco Rendezvous";
			
			// The reply flag needs both a reply subject and serverRR mode, so a subject that is
			// present while the mode is absent gives false.
			testHeader = BWRVUtils.buildPublishHeader(subj, replyTo != null && isServerRR, replyTo);
			stubHeader = BWRVUtils.buildSubscribeConfig(subj, replyTo);
		
		}else{
			messageformatterID = "JMS_Message";
			String msgTp = "jms.tibco.ae";
			dynamicFormatterID = msgTp;
			int deliveryMode = BWJMSUtils.getDeliveryModeFromString(getDeliveryModeForJMS());
			String correlationID = "";
			int priority = 0;
			String destination = getDestination();
			String replyTo = getReplyMessageSubject();
			String connectionFactoryType = getConnectionFactoryType();
			String destinationTp = "Queue";
			
			// Factory type "2" means Topic; any other value, null too, keeps Queue.
			if("2".equals(connectionFactoryType)){
				destinationTp = "Topic";
			}
			
			// This is the same rule as the RV branch: a reply subject that is set together with
			// mode serverRR gives true.
			boolean replyToTemp = replyTo != null && isServerRR;
			
			testHeader = BWJMSUtils.buildPublishHeader(msgTp, deliveryMode, correlationID, priority, replyToTemp, destination, destinationTp, replyTo, null);
		    stubHeader = BWJMSUtils.buildSubscribeConfig(msgTp, destination, destinationTp, null, null, replyTo);
		}
		
		undoable.getTestEndpointSetter(0).setDynamicFormatterID(dynamicFormatterID);
		undoable.getTestEndpointSetter(0).setFormatterID(messageformatterID);
		undoable.getTestEndpointSetter(0).setHeader(testHeader);
		undoable.getTestEndpointSetter(0).setTransportID(invokeTransportID);
		

		undoable.getStubEndpointSetter(0).setDynamicFormatterID(dynamicFormatterID);
		undoable.getStubEndpointSetter(0).setFormatterID(messageformatterID);
		undoable.getStubEndpointSetter(0).setHeader(stubHeader);
		undoable.getStubEndpointSetter(0).setTransportID(invokeTransportID);

		
		dependencies.add(invokeTransportID);
	}

	@Override
	public String getDefaultName() {
		return "Server";
	}

}

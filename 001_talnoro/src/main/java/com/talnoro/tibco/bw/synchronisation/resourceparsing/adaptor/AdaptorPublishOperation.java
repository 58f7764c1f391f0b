/*
 * Configures a one-way outbound message exchange from parsed adaptor properties.
 * populateOperationProperties sets the exchange type and schemas, then X_populateInvokeAndStub
 * picks a transport ID and builds formatter IDs and Rendezvous or JMS headers for the first test
 * and stub endpoint. The chosen transport ID is also added to the caller's dependency collection.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.config.Config;
import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.ghTester.component.model.MEPType;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.jms.BWJMSUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.rv.BWRVUtils;

import java.util.Collection;
import java.util.Map;

public class AdaptorPublishOperation extends AbstractAdaptorOperationPropertyBucket {

	@Override
	public String getDefaultName() {
		return "Publish";
	}

	@Override
	public void populateOperationProperties(final RepoNodeParserContext context, final EditableMEPProperties undoable,
			final Collection<? super String> dependencies, final Map<String, String> sessionMap){
		undoable.setMEPType(MEPType.OUT_ONLY);
		
		// Schema properties
		populateSchemas(context.getSyncSourceID(), undoable);

		// Test and stub endpoint settings
		X_populateInvokeAndStub(context, undoable, dependencies, sessionMap);
	}

	/**
	 * The session reference is matched against the map keys by suffix, and the first match in the
	 * map's iteration order wins: a reference ending in key K takes K's value.
	 */
	private void X_populateInvokeAndStub(final RepoNodeParserContext context, final EditableMEPProperties undoable, final Collection< ? super String> dependencies, final Map<String, String> sessionMap) {
		String invokeTransport = getSessionReference();
		String invokeTransportID = "";
		
		for (Map.Entry<String, String> entryMap : sessionMap.entrySet()) {
			if (invokeTransport.endsWith(entryMap.getKey())) {
				invokeTransportID = entryMap.getValue();
				break;
			}
		}
		
		// An empty ID means no key matched, so the context's default transport is used instead.
		if ("".equals(invokeTransportID)) {
			invokeTransportID = context.getDefaultTransportID();
		}

		String dynamicFormatterID = null;
		String messageformatterID = null;
		MessageFieldNode testHeader = null;
		Config stubHeader = null;
		
		// Any transport type other than "rv", including null, falls through to the JMS branch.
		if ("rv".equals(getTransportType())) {
			String subj = getMessageSubject();
			String replyTo =null;
			
			messageformatterID = "Tibco Rendezvous";
			
			// No reply subject is set here, so the RV header is built with its flag false and a
			// null reply-to.
			testHeader = BWRVUtils.buildPublishHeader(subj, false, replyTo);
			stubHeader = BWRVUtils.buildSubscribeConfig(subj, replyTo);
		
		}else{
			messageformatterID = "JMS_Message";
			String msgTp = "jms.tibco.ae";
			// Only the JMS branch sets a dynamic formatter; for RV it stays null.
			dynamicFormatterID = msgTp;
			int deliveryMode = BWJMSUtils.getDeliveryModeFromString(getDeliveryModeForJMS());
			String correlationID = "";
			int priority = 0;
			String destination = getDestination();
			String replyTo = null;
			String connectionFactoryType = getConnectionFactoryType();
			String destinationTp = "Queue";
			
			// A factory type of "2" selects Topic; any other value, null included, leaves Queue.
			if("2".equals(connectionFactoryType)){
				destinationTp = "Topic";
			}
			
			boolean replyToTemp = false;
			
			testHeader = BWJMSUtils.buildPublishHeader(msgTp, deliveryMode, correlationID, priority, replyToTemp, destination, destinationTp, replyTo, null);
		    stubHeader = BWJMSUtils.buildSubscribeConfig(msgTp, destination, destinationTp, null, null, replyTo);
		}
		
		undoable.getTestEndpointSetter(0).setDynamicFormatterID(dynamicFormatterID);
		undoable.getTestEndpointSetter(0).setFormatterID(messageformatterID);
		undoable.getTestEndpointSetter(0).setHeader(stubHeader);
		undoable.getTestEndpointSetter(0).setTransportID(invokeTransportID);
		

		undoable.getStubEndpointSetter(0).setDynamicFormatterID(dynamicFormatterID);
		undoable.getStubEndpointSetter(0).setFormatterID(messageformatterID);
		undoable.getStubEndpointSetter(0).setHeader(testHeader);
		undoable.getStubEndpointSetter(0).setTransportID(invokeTransportID);

		
		// The ID is recorded even when it came from the default transport.
		dependencies.add(invokeTransportID);
	}

}

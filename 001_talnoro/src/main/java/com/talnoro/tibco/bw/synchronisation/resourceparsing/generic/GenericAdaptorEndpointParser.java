/*
 * Reads an adapter endpoint node and stores a property bucket for it in the context's internal
 * objects, under the node's repository path. The objectType value chooses between a producer and a
 * consumer bucket, for either RV or JMS. The node's relative name and each top-level data entry
 * are copied into the bucket as strings. No resource is created here; the bucket is kept only so
 * it can be looked up later by path.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.generic;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.AbstractEndPointPropertyBucket;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.JMSConsumer;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.JMSProducer;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.RVConsumer;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.RVProducer;
import com.talnoro.tibco.nls.GHMessages;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.AssocPair;
import com.tibco.infra.repository.RepoNode;
import com.tibco.infra.repository.RepoObjectNode;

import java.text.MessageFormat;

public class GenericAdaptorEndpointParser implements IRepoNodeParser {

	/**
	 * Client and publisher types map to producer buckets, and RPC server and subscriber types map
	 * to consumer buckets. The RVCM variants are grouped with RV.
	 */
	public static final String ENDPOINT_TYPE_RV_PUBLISHER = "endpoint.RVPublisher";
	public static final String ENDPOINT_TYPE_RVCM_PUBLISHER = "endpoint.RVCMPublisher";
	public static final String ENDPOINT_TYPE_JMS_PUBLISHER = "endpoint.JMSPublisher";
	public static final String ENDPOINT_TYPE_RV_SUBSCRIBER = "endpoint.RVSubscriber";
	public static final String ENDPOINT_TYPE_RVCM_SUBSCRIBER = "endpoint.RVCMSubscriber";
	public static final String ENDPOINT_TYPE_JMS_SUBSCRIBER = "endpoint.JMSSubscriber";
	public static final String ENDPOINT_TYPE_RV_RPC = "endpoint.RVRPCServer";
	public static final String ENDPOINT_TYPE_RVCM_RPC = "endpoint.RVCMRPCServer";
	public static final String ENDPOINT_TYPE_JMS_RPC = "endpoint.JMSRPCServer";
	public static final String ENDPOINT_TYPE_RV_CLIENT = "endpoint.RVClient";
	public static final String ENDPOINT_TYPE_RVCM_CLIENT = "endpoint.RVCMClient";
	public static final String ENDPOINT_TYPE_JMS_CLIENT = "endpoint.JMSClient";

	@Override
	public void parse(RepoNode node, String repoNodePath,
			RepoNodeParserContext context) throws Exception {
		try {
			RepoObjectNode objectData = context.getClient().getObjectData(node.getName(), true, null);
			String name = objectData.getRelativeName();
			Assoc adapterData = objectData.getData();

			// objectType may be absent. Each comparison calls equals on the constant, so a null
			// value simply matches nothing.
			Object object = adapterData.get("objectType");
			// RVProducer is the fallback bucket when the type is missing or not among the twelve
			// constants.
			AbstractEndPointPropertyBucket endpointReference = new RVProducer();
			if (ENDPOINT_TYPE_RV_CLIENT.equals(object) || ENDPOINT_TYPE_RV_PUBLISHER.equals(object) 
					|| ENDPOINT_TYPE_RVCM_CLIENT.equals(object) || ENDPOINT_TYPE_RVCM_PUBLISHER.equals(object)) {
				endpointReference = new RVProducer();
			} else if (ENDPOINT_TYPE_RV_RPC.equals(object) || ENDPOINT_TYPE_RV_SUBSCRIBER.equals(object)
					|| ENDPOINT_TYPE_RVCM_RPC.equals(object) || ENDPOINT_TYPE_RVCM_SUBSCRIBER.equals(object)) {
				endpointReference = new RVConsumer();
			} else if (ENDPOINT_TYPE_JMS_CLIENT.equals(object) || ENDPOINT_TYPE_JMS_PUBLISHER.equals(object)) {
				endpointReference = new JMSProducer();
			} else if (ENDPOINT_TYPE_JMS_RPC.equals(object) || ENDPOINT_TYPE_JMS_SUBSCRIBER.equals(object)) {
				endpointReference = new JMSConsumer();
			}
			
			// The object's relative name is added first, ahead of the raw data entries.
			endpointReference.addProperties("name", name);
			int count = adapterData.getCount();
			for (int i = 0; i < count; i++) {
				AssocPair nth = adapterData.getNth(i);
				// Values are converted with String.valueOf, so nested values are stored in their
				// string form and null becomes "null".
				endpointReference.addProperties(nth.getName(), String.valueOf((Object) nth.getValue()));
			}
			// The key is the node's repository path, and that is the key a later lookup must use
			// to find this bucket.
			context.getInternalObjects().put(repoNodePath, endpointReference);
		}
		catch( Exception e ){
			// On failure nothing is stored for this path, and a message carrying the exception
			// text is recorded instead.
			context.addMessage( repoNodePath, 2, MessageFormat.format(GHMessages.GenericAdaptorEndpointParser_notParseGenericAdaptorAt, repoNodePath) + e.getMessage(),e);
		}
	}

}

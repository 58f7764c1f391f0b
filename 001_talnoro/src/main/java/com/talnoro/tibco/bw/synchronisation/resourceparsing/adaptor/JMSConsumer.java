package com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor;

/**
 * A JMS endpoint that receives: a subscriber or an RPC server.
 */
public class JMSConsumer extends AbstractEndPointPropertyBucket {

}

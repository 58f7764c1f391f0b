package com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor;

/**
 * A Rendezvous (or certified Rendezvous) endpoint that receives: a subscriber or an RPC server.
 */
public class RVConsumer extends AbstractEndPointPropertyBucket {

}

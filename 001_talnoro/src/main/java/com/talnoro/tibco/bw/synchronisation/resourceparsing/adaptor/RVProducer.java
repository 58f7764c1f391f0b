package com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor;

/**
 * A Rendezvous (or certified Rendezvous) endpoint that sends: a publisher or a client.
 */
public class RVProducer extends AbstractEndPointPropertyBucket {

}

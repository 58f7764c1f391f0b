package com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor;

/**
 * A JMS endpoint that sends: a publisher or a client.
 */
public class JMSProducer extends AbstractEndPointPropertyBucket {

}

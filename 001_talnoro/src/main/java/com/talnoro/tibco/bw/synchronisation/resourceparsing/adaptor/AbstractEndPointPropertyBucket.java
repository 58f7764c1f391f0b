package com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor;

/**
 * An adaptor endpoint: where a service produces or consumes messages on its session. Its
 * properties are the entries of an endpoint node, after the node's relative name under "name",
 * or the attributes and element texts of an ADB endpoint.
 */
public abstract class AbstractEndPointPropertyBucket extends AbstractAdaptorPropertyBucket {

}

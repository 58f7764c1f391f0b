package com.talnoro.schema.spi.xsd.internal;

/**
 * Stand-in for the host tool's failure to find the declaration an XSD reference names.
 */
@SuppressWarnings("serial")
public class NodeNotFoundException extends Exception {
}

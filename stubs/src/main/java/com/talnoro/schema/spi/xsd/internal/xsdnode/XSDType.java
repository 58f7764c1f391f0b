package com.talnoro.schema.spi.xsd.internal.xsdnode;

/**
 * Stand-in for the host tool's kinds of XSD node.
 */
public enum XSDType {
	SCHEMA, ELEMENT, COMPLEX_TYPE
}

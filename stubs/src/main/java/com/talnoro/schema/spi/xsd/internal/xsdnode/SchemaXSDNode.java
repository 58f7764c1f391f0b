package com.talnoro.schema.spi.xsd.internal.xsdnode;

import org.w3c.dom.Element;

/**
 * Stand-in for the host tool's node of an xsd:schema.
 */
public class SchemaXSDNode extends XSDNode {

	public SchemaXSDNode(Element element) {
		super(XSDType.SCHEMA, element);
	}
}

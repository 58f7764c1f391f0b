package com.talnoro.schema.spi.xsd.internal.xsdnode;

import org.w3c.dom.Element;

/**
 * Stand-in for the host tool's node of an xsd:complexType.
 */
public class ComplexTypeXSDNode extends XSDNode {

	public ComplexTypeXSDNode(Element element) {
		super(XSDType.COMPLEX_TYPE, element);
	}
}

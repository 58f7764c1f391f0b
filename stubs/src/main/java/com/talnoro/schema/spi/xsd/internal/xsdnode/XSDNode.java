package com.talnoro.schema.spi.xsd.internal.xsdnode;

import org.w3c.dom.Element;

import com.talnoro.xml.QName;

/**
 * Stand-in for the host tool's node of an XML schema being transformed: its kind and the DOM
 * element it was read from (none for a node a locator makes up).
 */
public abstract class XSDNode {

	private final XSDType m_type;
	private final Element m_element;

	protected XSDNode(XSDType type, Element element) {
		m_type = type;
		m_element = element;
	}

	public XSDType getType() {
		return m_type;
	}

	public Element getElement() {
		return m_element;
	}

	/** The value of the attribute, or null when the node has none. */
	public String getAttributeValue(QName attributeName) {
		String namespace = attributeName.getNamespace().isEmpty() ? null : attributeName.getNamespace();
		if (m_element == null || !m_element.hasAttributeNS(namespace, attributeName.getLocalName())) {
			return null;
		}
		return m_element.getAttributeNS(namespace, attributeName.getLocalName());
	}
}

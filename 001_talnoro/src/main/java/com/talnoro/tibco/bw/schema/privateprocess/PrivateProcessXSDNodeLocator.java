/*
 * Lets the XSD reader resolve namespace-prefixed references such as 'soap:body' without loading
 * the schemas they point to. It is built from a map of namespace URL to prefix. The two-argument
 * getQName turns a prefixed ref or type attribute into a QName. getNode turns such a QName back
 * into a placeholder element named "prefix:local". The remaining XSDNodeLocator lookups throw
 * UnsupportedOperationException.
 */
package com.talnoro.tibco.bw.schema.privateprocess;

import com.talnoro.schema.spi.xsd.internal.NodeNotFoundException;
import com.talnoro.schema.spi.xsd.internal.XSDNodeLocator;
import com.talnoro.schema.spi.xsd.internal.xsdnode.ComplexTypeXSDNode;
import com.talnoro.schema.spi.xsd.internal.xsdnode.ElementXSDNode;
import com.talnoro.schema.spi.xsd.internal.xsdnode.SchemaXSDNode;
import com.talnoro.schema.spi.xsd.internal.xsdnode.XSDAttributeNames;
import com.talnoro.schema.spi.xsd.internal.xsdnode.XSDNode;
import com.talnoro.schema.spi.xsd.internal.xsdnode.XSDType;
import com.talnoro.xml.QName;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is an implementation of {@link XSDNodeLocator} that attempts to realise
 * namespace prefixed names as elements, e.g. references such as 'soap:body'.
 *
 */
class PrivateProcessXSDNodeLocator implements XSDNodeLocator {

	/**
	 * Built as the inverse of the constructor's map; if two namespaces share a prefix, only one of
	 * them is kept here.
	 */
	private final Map<String, String> m_prefixToNamespace;
	/**
	 * Holds the caller's map itself, so later changes to that map affect getNode.
	 */
	private final Map<String, String> m_namespaceURLToPrefix;

	PrivateProcessXSDNodeLocator(Map<String, String> urlToPrefix) {
		this.m_namespaceURLToPrefix = urlToPrefix;
		m_prefixToNamespace = new HashMap<>();
		for(Map.Entry<String, String> entry : urlToPrefix.entrySet()) {
			m_prefixToNamespace.put(entry.getValue(), entry.getKey());
		}
	}

	@Override
	public QName getQName(QName attributeName, XSDNode currentNode) {
		// The attribute names are compared by reference, so only the XSDAttributeNames.REF and
		// XSDAttributeNames.TYPE constants are matched.
		if( attributeName == XSDAttributeNames.REF ||
			attributeName == XSDAttributeNames.TYPE ) {
			if (currentNode.getType() == XSDType.ELEMENT) {
				String nodeAttribute = currentNode.getAttributeValue(attributeName);
				// A value must split into exactly a prefix and a local name, e.g. "soap:body"
				// gives {"soap","body"}; "body" or "a:b:c" returns null.
				String[] nodeAttributeParts = nodeAttribute.split(":");
				// An unknown prefix also gives null, e.g. "xs:string" when "xs" is not in the map.
				if(nodeAttributeParts.length == 2 && m_prefixToNamespace.containsKey(nodeAttributeParts[0])) {
					return new QName( m_prefixToNamespace.get(nodeAttributeParts[0]), nodeAttributeParts[1] );
				}

			}
			return null;
		}
		return null;
	}

	@Override
	public XSDNode getNode(List<URI> stack, QName nameValue, XSDType type) throws NodeNotFoundException {
		String namespaceURL = nameValue.getNamespace();
		if(m_namespaceURLToPrefix.containsKey(namespaceURL)) {
			// With "urn:msgs" mapped to "stns", the QName {urn:msgs}MsgStartRequest becomes a node
			// named "stns:MsgStartRequest", reversing getQName.
			return new DummyElementXSDNode(m_namespaceURLToPrefix.get(namespaceURL) + ":" + nameValue.getLocalName());
		}
		return null;
	}

	@Override
	public String getOutputName(List<URI> stack, XSDNode currentNode) {
		throw new UnsupportedOperationException();
	}

	@Override
	public QName getQName(String attributeValue, XSDNode currentNode, boolean isNameAttribute) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<ElementXSDNode> getSubstitutionGroupList(ElementXSDNode node) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SchemaXSDNode getSchemaXSDNode(URI schemaLocation) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<XSDNode> getRedefineChain(QName baseQName, XSDType type) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ComplexTypeXSDNode getBaseTypeOfDerivationType(List<URI> stack, ComplexTypeXSDNode node) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<ComplexTypeXSDNode> getComplexTypeDerivationList(ComplexTypeXSDNode node) {
		throw new UnsupportedOperationException();
	}
}

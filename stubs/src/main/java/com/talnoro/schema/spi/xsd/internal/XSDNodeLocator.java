package com.talnoro.schema.spi.xsd.internal;

import java.net.URI;
import java.util.List;

import com.talnoro.schema.spi.xsd.internal.xsdnode.ComplexTypeXSDNode;
import com.talnoro.schema.spi.xsd.internal.xsdnode.ElementXSDNode;
import com.talnoro.schema.spi.xsd.internal.xsdnode.SchemaXSDNode;
import com.talnoro.schema.spi.xsd.internal.xsdnode.XSDNode;
import com.talnoro.schema.spi.xsd.internal.xsdnode.XSDType;
import com.talnoro.xml.QName;

/**
 * Stand-in for the host tool's locator of the declarations an XML schema's references name. The
 * plain transformer asks an external locator two things: the qualified name of a node's ref or
 * type attribute (getQName(QName, XSDNode)), and the node declared under that name (getNode).
 */
public interface XSDNodeLocator {

	/** The qualified name the node's attribute refers to, or null when the locator does not know it. */
	QName getQName(QName attributeName, XSDNode currentNode);

	/** The node declared under the name, or null when the locator does not know it. */
	XSDNode getNode(List<URI> stack, QName nameValue, XSDType type) throws NodeNotFoundException;

	String getOutputName(List<URI> stack, XSDNode currentNode);

	QName getQName(String attributeValue, XSDNode currentNode, boolean isNameAttribute);

	List<ElementXSDNode> getSubstitutionGroupList(ElementXSDNode node);

	SchemaXSDNode getSchemaXSDNode(URI schemaLocation);

	List<XSDNode> getRedefineChain(QName baseQName, XSDType type);

	ComplexTypeXSDNode getBaseTypeOfDerivationType(List<URI> stack, ComplexTypeXSDNode node);

	List<ComplexTypeXSDNode> getComplexTypeDerivationList(ComplexTypeXSDNode node);
}

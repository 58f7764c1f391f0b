/*
 * Turns a type element into a Schema when its first xsd:element has no child elements and carries
 * a type attribute. The element is copied into a new xsd:schema document, which is then
 * transformed.
 */
package com.talnoro.tibco.bw.schema.privateprocess;

import com.talnoro.schema.Schema;
import com.talnoro.schema.spi.xsd.internal.XSDTransformer;
import com.talnoro.utils.xml.XMLUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ElementOfTypeContentProcessor implements
		PrivateProcessSchemaTypeProcessor {

	@Override
	public boolean isContent(Element typeElement) {
		Element element = XMLUtils.getFirstChildElement(typeElement, "element",
				"http://www.w3.org/2001/XMLSchema");
		if (element != null) {
			// For example <xsd:element name="id" type="xsd:string"/> matches, while an element
			// with an inline complexType does not match here.
			if (XMLUtils.getChildElementCount(element) == 0
					&& element.hasAttribute("type")) {
				return true;
			}

			return false;
		}
		return false;
	}

	@Override
	public Schema processContent(Element typeElement, ProcessingContext context) {
		Element element = XMLUtils.getFirstChildElement(typeElement, "element",
				"http://www.w3.org/2001/XMLSchema");

		try {
			Document newDocument = PrivateProcessSchemaSource.newBuilderInstance().newDocument();
			Node importNode = newDocument.importNode(element, true);
			Element schema = newDocument.createElementNS("http://www.w3.org/2001/XMLSchema", "schema");
			schema.appendChild(importNode);
			newDocument.appendChild(schema);
			// Unlike ComplexElementContentProcessor, this sets no node locator and adds no imports
			// to the result.
			return new XSDTransformer().transform(newDocument);
		} catch (Exception e) {
			Logger.getLogger(ElementOfTypeContentProcessor.class.getName()).log(Level.WARNING, null, e);
			return null;
		}
	}

}

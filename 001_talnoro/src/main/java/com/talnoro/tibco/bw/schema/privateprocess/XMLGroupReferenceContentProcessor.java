/*
 * Recognises type elements that only reference an external model group, and produces no schema for
 * them.
 */
package com.talnoro.tibco.bw.schema.privateprocess;

import com.talnoro.schema.Schema;
import com.talnoro.utils.xml.XMLUtils;

import org.w3c.dom.Element;

/**
 * Recognises external group references; no schema is produced for them.
 */
public class XMLGroupReferenceContentProcessor implements PrivateProcessSchemaTypeProcessor {

	@Override
	public boolean isContent(Element typeElement) {
		// Only the first xs:group child is checked; it must have no child elements and must carry
		// a ref attribute.
		Element group = XMLUtils.getFirstChildElement(typeElement, "group", "http://www.w3.org/2001/XMLSchema");
		return group != null &&
				XMLUtils.getChildElementCount(group) == 0 &&
				group.hasAttribute("ref");
	}

	@Override
	public Schema processContent(Element typeElement, ProcessingContext context) {
		// The element is still claimed through isContent.
		return null;
	}
}

/*
 * Recognises a type element that has an xsd:any child, but produces no schema for it.
 */
package com.talnoro.tibco.bw.schema.privateprocess;

import com.talnoro.schema.Schema;
import com.talnoro.utils.xml.XMLUtils;

import org.w3c.dom.Element;

public class AnyElementContentProcessor implements
		PrivateProcessSchemaTypeProcessor {

	@Override
	public boolean isContent(Element typeElement) {
		if (XMLUtils.getFirstChildElement(typeElement, "any",
				"http://www.w3.org/2001/XMLSchema") != null) {
			return true;
		}
		return false;
	}

	@Override
	public Schema processContent(Element typeElement, ProcessingContext context) {
		// Returning null means the parser adds no schema for this type element.
		return null;
	}

}

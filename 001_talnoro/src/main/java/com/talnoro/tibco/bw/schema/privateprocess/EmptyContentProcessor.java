/*
 * Matches a type element with no child elements and no attributes and returns no schema; because
 * it is first in the parser's list, it claims such elements before the other processors.
 */
package com.talnoro.tibco.bw.schema.privateprocess;

import com.talnoro.schema.Schema;
import com.talnoro.utils.xml.XMLUtils;

import org.w3c.dom.Element;

public class EmptyContentProcessor implements PrivateProcessSchemaTypeProcessor {

	@Override
	public boolean isContent(Element typeElement) {
		if (XMLUtils.getChildElementCount(typeElement) == 0
				&& typeElement.getAttributes().getLength() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public Schema processContent(Element typeElement, ProcessingContext context) {	
		return null;
	}

}

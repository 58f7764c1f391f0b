/*
 * Contract for processors that recognise a content element and turn it into a schema with the help
 * of a processing context.
 */
package com.talnoro.tibco.bw.schema.privateprocess;

import com.talnoro.schema.Schema;

import org.w3c.dom.Element;

public interface PrivateProcessSchemaTypeProcessor {

	public Schema processContent(Element content, ProcessingContext ctx);

	public boolean isContent(Element possibleContent);
}

package com.talnoro.schema.spi.xml;

import com.talnoro.schema.SchemaType;

/**
 * Stand-in for the host tool's XML schema constants: the XML schema type other XML-based types are
 * kinds of.
 */
public final class XMLSchemaSourceConstants {

	public static final SchemaType XML_SCHEMA_TYPE = new SchemaType("XML", "XML Schema");

	private XMLSchemaSourceConstants() {
	}
}

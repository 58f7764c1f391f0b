package com.talnoro.schema.spi.xsd.internal.xsdnode;

import com.talnoro.xml.QName;

/**
 * Stand-in for the host tool's names of the XSD attributes that refer to other declarations; a
 * locator knows them by identity.
 */
public final class XSDAttributeNames {

	public static final QName REF = new QName(null, "ref");
	public static final QName TYPE = new QName(null, "type");

	private XSDAttributeNames() {
	}
}

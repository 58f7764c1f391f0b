package com.talnoro.schema.spi.xsd.internal;

import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host tool's state of an XSD transformation: the external locator of
 * references (or null), the stack of schema locations being read, and the ID of the definition
 * being filled (null at the top of the schema).
 */
public class XSDTransformerContext {

	private final XSDNodeLocator m_externalLocator;
	private final String m_definitionID;

	XSDTransformerContext(XSDNodeLocator externalLocator, String definitionID) {
		m_externalLocator = externalLocator;
		m_definitionID = definitionID;
	}

	public XSDNodeLocator getExternalLocator() {
		return m_externalLocator;
	}

	/** The plain transformer reads one document, so the stack is empty. */
	public List<URI> getStack() {
		return Collections.emptyList();
	}

	public String getDefinitionID() {
		return m_definitionID;
	}

	/** The context of the children of the definition with the ID. */
	public XSDTransformerContext forDefinition(String definitionID) {
		return new XSDTransformerContext(m_externalLocator, definitionID);
	}
}

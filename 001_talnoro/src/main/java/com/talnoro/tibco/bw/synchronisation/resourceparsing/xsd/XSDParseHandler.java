/*
 * Reads only the schema element of an XSD and stores an XSDObject for it in the shared parser
 * context. Prefix mappings reported before that element starts are kept, keyed by namespace URI,
 * so that the prefix bound to the target namespace can be looked up.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.xsd;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XSDParseHandler extends DefaultHandler {
	private final String m_managedObjectID;
	private boolean m_finishedStartElement = false;
	private String m_targetNamespace = null;
	private final HashMap<String, String> m_namespaces = new HashMap<String, String>();
	private final RepoNodeParserContext m_context;

	public XSDParseHandler(String managedObjectID, RepoNodeParserContext context) {
		m_managedObjectID = managedObjectID;
		m_context = context;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		if (localName.equals("schema")) {
			m_finishedStartElement = true;
			
			m_targetNamespace = attributes.getValue("targetNamespace");
			// For example, xmlns:tns="urn:a" with targetNamespace="urn:a" stores the prefix tns. A
			// default-namespace binding gives the empty prefix, and no binding gives null.
			m_context.getInternalObjects().put(m_managedObjectID, new XSDObject(m_managedObjectID, m_targetNamespace, m_namespaces.get(m_targetNamespace)));
			m_finishedStartElement = true;
		}
	}
	
	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		super.startPrefixMapping(prefix, uri);

		if (!m_finishedStartElement) {
			m_namespaces.put(uri, prefix);
		}
	}
}

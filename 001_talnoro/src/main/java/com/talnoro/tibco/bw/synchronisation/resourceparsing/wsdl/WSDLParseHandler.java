/*
 * Builds a WSDLObject from the SAX events of a WSDL document. The definitions element creates the
 * object, and each portType element adds a PortType to it. Each operation inside a portType adds
 * an Operation, and its input and output children record message names. Flags and current-element
 * fields track the nesting and are cleared on the matching end tags. When the document ends, the
 * object is stored in the shared parser context under the managed object ID.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.wsdl;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WSDLParseHandler extends DefaultHandler {
	private WSDLObject m_object = null;
	private final String m_managedObjectID;
	private boolean m_isPortType = false;
	private PortType m_portType = null;
	private boolean m_isOperation = false;
	private Operation m_operation = null;
	private final RepoNodeParserContext m_context;
	
	public WSDLParseHandler(String managedObjectID, RepoNodeParserContext context) {
		m_managedObjectID = managedObjectID;
		m_context = context;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		if (localName.equals("definitions")) {
			String targetNamespace = attributes.getValue("targetNamespace");
			String name = attributes.getValue("name");
			
			m_object = new WSDLObject(m_managedObjectID, name, targetNamespace);
		} else if (localName.equals("portType")) {
			m_isPortType = true;
			String name = attributes.getValue("name");
			
			m_portType = new PortType(name);
			// A repeated port type name replaces the earlier entry in the map.
			m_object.getPortTypes().put(name, m_portType);
		} else if (m_isPortType && localName.equals("operation")) {
			m_isOperation = true;
			String name = attributes.getValue("name");

			m_operation = new Operation(name);
			m_portType.getOperations().put(name, m_operation);
		} else if (m_isOperation && localName.equals("input")) {
			String messageName = attributes.getValue("message");
			m_operation.setInputMessage(messageName);
		} else if (m_isOperation && localName.equals("output")) {
			String messageName = attributes.getValue("message");
			m_operation.setOutputMessage(messageName);
		}	
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		
		if (localName.equals("portType")) {
			m_isPortType = false;
			m_portType = null;
		} else if (m_isPortType && localName.equals("operation")) {
			m_isOperation = false;
			m_operation = null;
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		
		m_context.getInternalObjects().put(m_managedObjectID, m_object);
		m_object = null;
	}
}

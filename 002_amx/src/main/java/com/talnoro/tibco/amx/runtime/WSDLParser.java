/*
 * Finds the HTTP address of a process's start web service, downloads its WSDL and reads the target
 * namespace and the message part names from it. getServiceURI asks XPDLParser for the WSDL
 * location recorded in the workspace XPDL, drops ".wsdl" and appends the process name. getInput
 * resolves that path against the server root and adds "?wsdl", and getDocument parses the stream
 * with external entities and DTDs switched off. Every public call fetches and parses the WSDL
 * again, and each one wraps any failure in a RuntimeException.
 */
package com.talnoro.tibco.amx.runtime;

import com.talnoro.tibco.amx.AMXBPMServerProperties;
import com.talnoro.tibco.amx.model.ProcessDefinition;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class WSDLParser {

	private final URL serverRoot;
	private final File workspace;
	
	public WSDLParser(AMXBPMServerProperties properties) {
		try {
			this.serverRoot = new URL("http", properties.getHost(), Integer.parseInt(properties.getPort()), "");
			this.workspace = new File(properties.getWorkspaceRoot());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String getStartWSNamespace(ProcessDefinition processDefinition) {
		try {
			Document document = getDocument(processDefinition);
			
			// Returns the URI that the WSDL root element binds to the "tns" prefix.
			return document.getRootElement().getNamespace("tns").getURI();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public List<String> getStartParameterNames(ProcessDefinition processDefinition) {
		try {
			Document document = getDocument(processDefinition);
			
			//find any <part> element that have a @name attribute in the <message> element:
			XPath xpath = XPath.newInstance("//wsdl:message/wsdl:part/@name");
			// Holds one attribute per matching part, in document order, and duplicates are kept.
			List<Attribute> attributes = xpath.selectNodes(document);
			
			List<String> names = new ArrayList<String>();
			for (Attribute attribute : attributes) {
				names.add(attribute.getValue());
			}
			
			return names;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private Document getDocument(ProcessDefinition processDefinition) throws JDOMException, IOException {
		SAXBuilder builder = new SAXBuilder();
		// keep external entities and DTDs out of the parsed document
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = builder.build(getInput(processDefinition));
		
		return document;
	}
	
	/**
	 * Protected, so a subclass can supply the WSDL from another source; getDocument parses
	 * whatever stream this returns.
	 */
	protected InputStream getInput(ProcessDefinition processDefinition) throws IOException {
		String serviceURI = getServiceURI(processDefinition);
		URL wsdlPath = new URL(serverRoot, serviceURI + "?wsdl");
		
		return wsdlPath.openStream();
	}
	
	public String getServiceURI(ProcessDefinition processDefinition) {
		String location = new XPDLParser(workspace).getWSDLPath(processDefinition);
		// Replaces every occurrence of ".wsdl", not only a trailing one.
		location = location.replace(".wsdl", "");
		
		String serviceURI = "/" + location + "/" + processDefinition.getName();
		return serviceURI;
	}

}

/*
 * Reads XPDL process files from a workspace directory. getDocument parses the file at the
 * process's XPDL path, relative to the workspace, with external entities and DTDs switched off.
 * getActivities turns the user-task activities of the named WorkflowProcess into Task objects.
 * getWSDLPath returns the location of the WSDL endpoint under that process's start event. The file
 * is parsed again on every call, and failures are rethrown as RuntimeException.
 */
package com.talnoro.tibco.amx.runtime;

import com.talnoro.tibco.amx.model.ProcessDefinition;
import com.talnoro.tibco.amx.model.Task;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class XPDLParser {

	private File workspace;

	public XPDLParser(File workspace) {
		this.workspace = workspace;
	}

	public List<Task> getActivities(ProcessDefinition process) {
		try {
			List<Task> tasks = new ArrayList<Task>();
			
			Document document = getDocument(process);
			// The ancestor step selects the Activity that encloses each TaskUser. Because the
			// result is an XPath node-set, an activity appears only once.
			XPath xpath = XPath.newInstance("//xpdl2:WorkflowProcess[@Name='" + process.getName() + "']//xpdl2:TaskUser/ancestor::xpdl2:Activity");
			@SuppressWarnings("unchecked")
			List<Element> nodes = xpath.selectNodes(document);
			// The namespace bound to the "xpdExt" prefix on the root element, used below only for
			// DisplayName.
			Namespace namespace = document.getRootElement().getNamespace("xpdExt");
			
			for (Element element : nodes) {
				Task task = new Task();
				
				task.setId(element.getAttributeValue("Id"));
				task.setName(element.getAttributeValue("Name"));
				// Id and Name are read without a namespace, while DisplayName is read in the
				// xpdExt namespace.
				task.setDescription(element.getAttributeValue("DisplayName", namespace));
				
				tasks.add(task);
			}
			
			return tasks;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private Document getDocument(ProcessDefinition process) throws JDOMException, IOException {
		SAXBuilder builder = new SAXBuilder();
		// keep external entities and DTDs out of the parsed document
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		
		Document document = builder.build(getInputStream(process));
		
		return document;
	}

	protected InputStream getInputStream(ProcessDefinition processDefinition) throws IOException {
		// The XPDL path is resolved relative to the workspace directory given to the constructor.
		return new File(workspace, processDefinition.getXpdlPath()).toURI().toURL().openStream();
	}
	
	public String getWSDLPath(ProcessDefinition process) {
		try {
			Document document = getDocument(process);
			
			XPath xpath = XPath.newInstance("//xpdl2:WorkflowProcess[@Name='" + process.getName() + 
						"']//xpdl2:StartEvent//xpdl2:EndPoint[@EndPointType='WSDL']/xpdl2:ExternalReference/@location");
			List<Attribute> attributes = xpath.selectNodes(document);
			
			// Returns the first location in document order, so any later WSDL endpoints in the
			// same process are ignored.
			for (Iterator<Attribute> it = attributes.iterator(); it.hasNext();) {
				Attribute attribute = it.next();
				return attribute.getValue();
			}
			
			// Null when the named process has no WSDL endpoint under its start event.
			return null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}

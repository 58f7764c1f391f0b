/*
 * Describes one parsed WSDL document: its name, its target namespace, the managed object string it
 * is stored under, and a map of port types keyed by name. The map is returned live, so callers
 * fill it in place after construction.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.wsdl;

import java.util.HashMap;

public class WSDLObject {
	private final String m_targetNamespace;
	private final HashMap<String, PortType> m_portTypes = new HashMap<String, PortType>();
	private final String m_name;
	private final String m_managedObjectString;
	
	public WSDLObject(String managedObjectString, String name, String targetNamespace) {
		m_managedObjectString = managedObjectString;
		m_name = name;
		m_targetNamespace = targetNamespace;
	}
	
	public String getManagedObjectString() {
		return m_managedObjectString;
	}
	
	public String getName() {
		return m_name;
	}
	
	public String getTargetNamespace() {
		return m_targetNamespace;
	}
	
	public HashMap<String, PortType> getPortTypes() {
		return m_portTypes;
	}
}

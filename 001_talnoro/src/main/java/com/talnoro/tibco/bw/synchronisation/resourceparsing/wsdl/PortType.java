/*
 * Names one port type and owns a mutable map of its operations keyed by operation name. Callers
 * add entries directly through the map that getOperations returns.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.wsdl;

import java.util.HashMap;

public class PortType {
	private final String m_name;
	private final HashMap<String, Operation> m_operations = new HashMap<String, Operation>();
	
	public PortType(String name) {
		m_name = name;
	}
	
	public String getName() {
		return m_name;
	}
	
	public HashMap<String, Operation> getOperations(){
		return m_operations;
	}
}

/*
 * Holds the name of one input binding of a process activity.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model;

public class Binding {
	private String m_name;
	
	public String getName() { return m_name; }
	public void setName(String name) { m_name = name; }
}

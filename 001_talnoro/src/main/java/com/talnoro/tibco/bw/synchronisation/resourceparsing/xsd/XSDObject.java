/*
 * Immutable record of one parsed XSD: its managed object ID, its target namespace, and the prefix
 * that the schema element's own declarations bind to that namespace, or null when no such binding
 * exists.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.xsd;

public class XSDObject {
	
	private final String m_managedObjectID;
	private final String m_targetNamespace;
	private final String m_overridingNamespaceName;
	
	public XSDObject(String managedObjectID, String targetNamespace, String overridingNamespaceName)
	{
		m_managedObjectID = managedObjectID;
		m_targetNamespace = targetNamespace;
		m_overridingNamespaceName = overridingNamespaceName;
	}
	
	public String getManagedObjectID()
	{
		return m_managedObjectID;
	}
	
	public String getTargetNamespace()
	{
		return m_targetNamespace;
	}
	
	public String getOverridingNamespaceName() 
	{
		return m_overridingNamespaceName;
	}
}

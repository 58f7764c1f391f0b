package com.tibco.bx._2009.management.processmanagertype;

/** Stand-in for the BPM process manager's request to list a template's instance attributes of one kind. */
public class ListProcessInstanceAttributesInput {
	private QualifiedProcessName m_processQName;
	private AttributeType m_attributeType;

	public QualifiedProcessName getProcessQName() { return m_processQName; }
	public void setProcessQName(QualifiedProcessName processQName) { m_processQName = processQName; }
	public void setAttributeType(AttributeType attributeType) { m_attributeType = attributeType; }
}

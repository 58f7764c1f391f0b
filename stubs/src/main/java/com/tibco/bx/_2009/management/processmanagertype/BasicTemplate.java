package com.tibco.bx._2009.management.processmanagertype;

/** Stand-in for the BPM process manager's basic template: the template's qualified name. */
public class BasicTemplate {
	private QualifiedProcessName m_processQName;

	public QualifiedProcessName getProcessQName() { return m_processQName; }
	public void setProcessQName(QualifiedProcessName processQName) { m_processQName = processQName; }
}

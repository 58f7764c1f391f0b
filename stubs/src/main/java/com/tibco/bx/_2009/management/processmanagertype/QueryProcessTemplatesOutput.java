package com.tibco.bx._2009.management.processmanagertype;

/** Stand-in for the BPM process manager's template query answer. */
public class QueryProcessTemplatesOutput {
	private final ProcessTemplates m_processTemplates = new ProcessTemplates();

	public ProcessTemplates getProcessTemplates() { return m_processTemplates; }
}

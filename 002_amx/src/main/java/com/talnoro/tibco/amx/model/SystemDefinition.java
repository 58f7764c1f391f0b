package com.talnoro.tibco.amx.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a BPM server offers: one definition per deployed process name, and the fields common to
 * every process (none are read from the server yet, so the list starts empty).
 */
public class SystemDefinition {

	private final List<ProcessDefinition> m_processes = new ArrayList<ProcessDefinition>();
	private final List<Field> m_fields = new ArrayList<Field>();

	/** The processes in order; callers add to it. */
	public List<ProcessDefinition> getProcesses() {
		return m_processes;
	}

	public List<Field> getFields() {
		return m_fields;
	}
}

package com.talnoro.tibco.amx.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A deployed process: its name, id ("module/name/version"), the XPDL path (relative to the
 * workspace root), its system fields ("INSTANCE."/"MODULE." attributes), its process fields (the
 * case data, in the order they were added) and its user tasks.
 */
public class ProcessDefinition {

	/**
	 * Meta type of a procedure. The BPM node model takes every definition with this meta type as a
	 * procedure, and ModelWalker copies it onto the process's definition.
	 */
	private static final String META_TYPE = "Case";

	private String m_name;
	private String m_id;
	private String m_xpdlPath;
	private final List<Field> m_systemFields = new ArrayList<Field>();
	private final List<Field> m_processFields = new ArrayList<Field>();
	private final List<Task> m_tasks = new ArrayList<Task>();

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public void setId(String id) {
		m_id = id;
	}

	public String getXpdlPath() {
		return m_xpdlPath;
	}

	public void setXpdlPath(String xpdlPath) {
		m_xpdlPath = xpdlPath;
	}

	public void addSystemField(Field field) {
		m_systemFields.add(field);
	}

	public void addProcessField(Field field) {
		m_processFields.add(field);
	}

	/** The process fields in the order they were added. */
	public List<Field> getProcessFields() {
		return Collections.unmodifiableList(m_processFields);
	}

	/** Every field of a case of this process: the system fields, then the process fields. */
	public List<Field> getFields() {
		List<Field> fields = new ArrayList<Field>(m_systemFields);
		fields.addAll(m_processFields);
		return fields;
	}

	/** The user tasks in order; callers add to it. */
	public List<Task> getTasks() {
		return m_tasks;
	}

	public String getMetaType() {
		return META_TYPE;
	}
}

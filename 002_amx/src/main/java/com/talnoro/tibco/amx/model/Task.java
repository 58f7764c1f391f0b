package com.talnoro.tibco.amx.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A user task of a process, read from its XPDL activity: the activity id (its work type is "WT_"
 * + id), the activity name (the work item's step name) and the display name (the work item's
 * description). Its fields are the work type's inputs followed by the process fields.
 */
public class Task {

	/** Meta type of a step: the retrieved work item message carries the same meta type. */
	private static final String META_TYPE = "Work Item";
	/** Only XPDL activities holding a TaskUser become tasks. */
	private static final String TYPE = "User Task";

	private String m_id;
	private String m_name;
	private String m_description;
	private final List<Field> m_fields = new ArrayList<Field>();

	public String getId() {
		return m_id;
	}

	public void setId(String id) {
		m_id = id;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getDescription() {
		return m_description;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	/** The task's fields in order; callers add to it. */
	public List<Field> getFields() {
		return m_fields;
	}

	public String getMetaType() {
		return META_TYPE;
	}

	public String getType() {
		return TYPE;
	}
}

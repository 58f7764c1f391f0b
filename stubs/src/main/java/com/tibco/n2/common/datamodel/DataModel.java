package com.tibco.n2.common.datamodel;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a BPM data model: input fields (sent to the user) and in/out fields (sent back). */
public class DataModel {
	private final List<FieldType> m_inputs = new ArrayList<FieldType>();
	private final List<FieldType> m_inouts = new ArrayList<FieldType>();

	public List<FieldType> getInputs() { return m_inputs; }
	public List<FieldType> getInouts() { return m_inouts; }
}

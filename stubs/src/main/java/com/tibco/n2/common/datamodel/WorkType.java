package com.tibco.n2.common.datamodel;

/** Stand-in for a BPM work type: the data a user task's work items carry. */
public class WorkType {
	private DataModel m_dataModel;

	public DataModel getDataModel() { return m_dataModel; }
	public void setDataModel(DataModel dataModel) { m_dataModel = dataModel; }
}

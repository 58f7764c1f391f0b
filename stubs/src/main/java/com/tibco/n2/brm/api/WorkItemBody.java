package com.tibco.n2.brm.api;

import com.tibco.n2.common.datamodel.DataModel;

/** Stand-in for a BPM work item's body: its data. */
public class WorkItemBody {
	private DataModel m_dataModel;

	public DataModel getDataModel() { return m_dataModel; }
	public void setDataModel(DataModel dataModel) { m_dataModel = dataModel; }
}

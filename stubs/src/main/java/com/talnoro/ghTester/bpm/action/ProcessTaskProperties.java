package com.talnoro.ghTester.bpm.action;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.ghTester.bpm.model.BPMTaskLockOption;

/**
 * Stand-in for the host tool's settings of a Process Work Item action: the ID of the Retrieve Work
 * Item action whose item it changes, what to do with the item, and the task data to write.
 */
public class ProcessTaskProperties {

	private String m_linkedRetrieveTaskActionDefinitionID;
	private BPMTaskLockOption m_lockOption;
	private MessageFieldNode m_taskData;

	public String getLinkedRetrieveTaskActionDefinitionID() {
		return m_linkedRetrieveTaskActionDefinitionID;
	}

	public void setLinkedRetrieveTaskActionDefinitionID(String id) {
		m_linkedRetrieveTaskActionDefinitionID = id;
	}

	public BPMTaskLockOption getLockOption() {
		return m_lockOption;
	}

	public void setLockOption(BPMTaskLockOption lockOption) {
		m_lockOption = lockOption;
	}

	public MessageFieldNode getTaskData() {
		return m_taskData;
	}

	public void setTaskData(MessageFieldNode taskData) {
		m_taskData = taskData;
	}
}

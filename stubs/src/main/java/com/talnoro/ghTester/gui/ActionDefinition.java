package com.talnoro.ghTester.gui;

/**
 * Stand-in for the host tool's step of a test: its action type (such as "publish_action") and its
 * technical description.
 */
public abstract class ActionDefinition {

	private final String m_actionType;
	private String m_technicalDescription;

	protected ActionDefinition(String actionType) {
		m_actionType = actionType;
	}

	public String getActionType() {
		return m_actionType;
	}

	public String getTechnicalDescription() {
		return m_technicalDescription;
	}

	public void setTechnicalDescription(String technicalDescription) {
		m_technicalDescription = technicalDescription;
	}
}

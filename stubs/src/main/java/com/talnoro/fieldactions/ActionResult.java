package com.talnoro.fieldactions;

/**
 * Stand-in for the host tool's result of one field action: its level and what it says.
 */
public class ActionResult {

	private final ActionResultCollection.ResultLevel m_status;
	private final String m_message;

	public ActionResult(ActionResultCollection.ResultLevel status, String message) {
		m_status = status;
		m_message = message;
	}

	public ActionResultCollection.ResultLevel getStatus() {
		return m_status;
	}

	public String getMessage() {
		return m_message;
	}
}

package com.talnoro.fieldactions;

/**
 * Stand-in for the host tool's helpers around field-action results.
 */
public final class ActionResults {

	private ActionResults() {
	}

	/** The console line of a result: its level and its message. */
	public static String getConsoleMessage(ActionResult result) {
		return result.getStatus() + ": " + result.getMessage();
	}
}

package com.talnoro.ghTester.runtime;

import java.util.Date;

import com.talnoro.ghTester.runtime.actions.ActionDefinitionDescriptor;
import com.talnoro.ghTester.system.console.ConsoleEventType;

/**
 * Stand-in for the host tool's console event of a test action: when, what kind, the text, the
 * action and application item it came from, and the result it belongs to.
 */
public class TestActionConsoleEvent {

	/** The renderer that shows the text after the action's name. */
	public static final String PREFIX_RENDERER = "prefix";

	private final String m_renderer;
	private final Date m_date;
	private final ConsoleEventType m_type;
	private final String m_text;
	private final ActionDefinitionDescriptor m_descriptor;
	private final String m_applicationItemID;
	private final ResultContext m_resultContext;

	public TestActionConsoleEvent(String renderer, Date date, ConsoleEventType type, String text, ActionDefinitionDescriptor descriptor,
			String applicationItemID, ResultContext resultContext) {
		m_renderer = renderer;
		m_date = date;
		m_type = type;
		m_text = text;
		m_descriptor = descriptor;
		m_applicationItemID = applicationItemID;
		m_resultContext = resultContext;
	}

	public ConsoleEventType getType() {
		return m_type;
	}

	public String getText() {
		return m_text;
	}

	public ActionDefinitionDescriptor getDescriptor() {
		return m_descriptor;
	}
}

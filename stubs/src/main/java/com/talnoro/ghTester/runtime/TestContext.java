package com.talnoro.ghTester.runtime;

import java.util.HashMap;
import java.util.Map;

import com.talnoro.a3.a3utils.NodeFormatterSession;
import com.talnoro.ghTester.engine.Context;
import com.talnoro.tags.TagDataStore;

/**
 * Stand-in for the host tool's context of a running test: its variables, its console, its tags and
 * the session that turns message definitions into values with them.
 */
public class TestContext implements Context {

	private final Map<String, Object> m_variables = new HashMap<String, Object>();
	private final ConsoleWriter m_consoleWriter = new ConsoleWriter();
	private final TagDataStore m_tagDataStore;
	private final NodeFormatterSession m_nodeFormatterSession;

	public TestContext(TagDataStore tagDataStore) {
		m_tagDataStore = tagDataStore;
		m_nodeFormatterSession = new NodeFormatterSession(tagDataStore);
	}

	@Override
	public synchronized Object getVariableValue(String name) {
		return m_variables.get(name);
	}

	@Override
	public synchronized void setVariableValue(String name, Object value) {
		m_variables.put(name, value);
	}

	public ConsoleWriter getConsoleWriter() {
		return m_consoleWriter;
	}

	/** Whether the console shows events of the level. */
	public boolean isConsoleWriterLevel(ConsoleWriter.Level level) {
		return m_consoleWriter.isLevel(level);
	}

	public NodeFormatterSession getNodeFormatterSession() {
		return m_nodeFormatterSession;
	}

	public TagDataStore getTagDataStore() {
		return m_tagDataStore;
	}
}

package com.talnoro.a3.a3utils;

import com.talnoro.tags.TagDataStore;
import com.talnoro.tags.TagDataStoreTagReplacer;

/**
 * Stand-in for the host tool's node formatter session of a test run: it turns the expression of a
 * message definition node into the value to send, resolving %%NAME%% tags from the run's tags.
 */
public class NodeFormatterSession {

	private final TagDataStoreTagReplacer m_replacer;

	public NodeFormatterSession(TagDataStore tagDataStore) {
		m_replacer = new TagDataStoreTagReplacer(tagDataStore);
	}

	/** Text with its tags resolved; any other expression as it is. */
	public Object format(Object expression) {
		return expression instanceof String ? m_replacer.processTaggedString((String) expression) : expression;
	}
}

package com.talnoro.a3.a3utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.talnoro.a3.a3core.MessageFormatter;

/**
 * Stand-in for the host tool's registry of message formatters by ID; the host registers each
 * formatter a plug-in gives.
 */
public final class MessageFormatterManager {

	private static final Map<String, MessageFormatter> S_formatters = new ConcurrentHashMap<String, MessageFormatter>();

	private MessageFormatterManager() {
	}

	public static void register(MessageFormatter formatter) {
		S_formatters.put(formatter.getID(), formatter);
	}

	/** The formatter with the ID, or null. */
	public static MessageFormatter getFormatter(String id) {
		return S_formatters.get(id);
	}
}

package com.talnoro.a3.a3utils;

import com.talnoro.type.Type;

/**
 * Stand-in for the host tool's maker of message definition nodes.
 */
public final class MessageFieldNodes {

	private MessageFieldNodes() {
	}

	public static MessageFieldNode create(String name, Type type) {
		return new MessageFieldNode(name, type);
	}
}

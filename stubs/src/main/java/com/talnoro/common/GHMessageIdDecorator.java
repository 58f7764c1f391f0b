package com.talnoro.common;

/**
 * Stand-in for the host tool's message-identifier decorator. The host prefixes messages with
 * identifiers from a second bundle; this plain stand-in leaves the messages as they are.
 */
public final class GHMessageIdDecorator {

	private GHMessageIdDecorator() {
	}

	public static void decorate(String bundleName, Class<?> messagesClass) {
	}
}

package com.talnoro.a3.a3utils;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.MessageField;

/**
 * Stand-in for the host tool's conversion of a message into the definitions an editor shows.
 */
public final class A3MsgNode {

	private A3MsgNode() {
	}

	/** The header of the message as a publisher's header definition: a MESSAGE node with a child per header field. */
	public static MessageFieldNode toPublisher(A3Message message) {
		return MessageFieldConversionUtils.createMessageFieldNode(new MessageField("", message.getHeader()));
	}
}

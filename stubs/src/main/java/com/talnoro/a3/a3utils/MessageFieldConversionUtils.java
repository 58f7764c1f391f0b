package com.talnoro.a3.a3utils;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.type.NativeTypes;

/**
 * Stand-in for the host tool's conversion of message definitions into messages.
 */
public final class MessageFieldConversionUtils {

	private MessageFieldConversionUtils() {
	}

	/**
	 * The field the node defines: a node of the MESSAGE type gives a Message of its children's
	 * fields, any other node its expression with the node's type. The field keeps the node's
	 * meta type.
	 */
	public static MessageField createMessageField(MessageFieldNode node) {
		if (node.getType().getType() == NativeTypes.MESSAGE.getType()) {
			Message message = new DefaultMessage();
			for (MessageFieldNode child : node.getChildren()) {
				message.add(createMessageField(child));
			}
			return new MessageField(node.getName(), message, node.getMetaType());
		}
		MessageField field = new MessageField(node.getName(), node.getExpression(), node.getMetaType());
		field.setValue(node.getExpression(), node.getType().getType());
		return field;
	}
}

package com.talnoro.a3.a3utils;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;

/**
 * Stand-in for the host tool's conversion of message definitions into messages, and of messages
 * into definitions.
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

	/**
	 * The definition of the field: a Message value gives a node of the MESSAGE type with a child
	 * per field, any other value a node whose expression and value are the value, typed by the
	 * field's type.
	 */
	public static MessageFieldNode createMessageFieldNode(MessageField field) {
		if (field.getValue() instanceof Message) {
			MessageFieldNode node = new MessageFieldNode(field.getName(), NativeTypes.MESSAGE.getInstance());
			for (MessageField child : field.getMessageValue()) {
				node.addChild(createMessageFieldNode(child));
			}
			node.setMetaType(field.getMetaType());
			return node;
		}
		Type type = field.getType() >= 0 && field.getType() < NativeTypes.values().length ? NativeTypes.values()[field.getType()].getInstance() : NativeTypes.OBJECT.getInstance();
		MessageFieldNode node = new MessageFieldNode(field.getName(), type);
		node.setExpression(field.getValue(), type);
		node.setValue(field.getValue(), type);
		node.setMetaType(field.getMetaType());
		return node;
	}
}

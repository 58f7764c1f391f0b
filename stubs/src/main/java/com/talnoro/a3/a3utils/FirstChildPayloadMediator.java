package com.talnoro.a3.a3utils;

import com.talnoro.schema.Root;
import com.talnoro.schema.Schema;
import com.talnoro.schema.mapping.MessageFieldNodeSettings;

/**
 * Stand-in for the host tool's payload mediator whose payload is the first child of a message
 * definition's root node; a subclass may build that child itself.
 */
public class FirstChildPayloadMediator {

	/** The payload node: the root node's first child, or null when it has none. */
	public MessageFieldNode initPayload(MessageFieldNode rootNode, Schema schema, Root defaultRoot, MessageFieldNodeSettings settings) {
		return rootNode.getChildren().isEmpty() ? null : rootNode.getChildren().get(0);
	}
}

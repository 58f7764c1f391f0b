package com.talnoro.a3.a3utils.extensions.messagereusetransformers;

import java.util.LinkedHashMap;
import java.util.Map;

import com.talnoro.a3.a3utils.MessageFieldNode;

/**
 * Stand-in for the host tool's base of header-reuse transformers: when the host reuses a received
 * header for a new message, the transformer changes the header's nodes, found by their path
 * ("/name", "/name/child").
 */
public abstract class AbstractMessageHeaderReuseTransformer {

	/** Changes the header in place. */
	public void transform(MessageFieldNode header) {
		Map<String, MessageFieldNode> flattened = new LinkedHashMap<String, MessageFieldNode>();
		X_flatten("", header, flattened);
		applyManualMandatoryTransformations(flattened);
	}

	protected abstract void applyManualMandatoryTransformations(Map<String, MessageFieldNode> flattenedMessage);

	private static void X_flatten(String path, MessageFieldNode node, Map<String, MessageFieldNode> flattened) {
		for (MessageFieldNode child : node.getChildren()) {
			String childPath = path + "/" + child.getName();
			flattened.put(childPath, child);
			X_flatten(childPath, child, flattened);
		}
	}
}

package com.talnoro.schema.mapping;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.schema.AssocDef;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaProvider;

/**
 * Stand-in for the host tool's builder of message definitions from schema definitions.
 */
public final class MessageFieldNodeFactory {

	private MessageFieldNodeFactory() {
	}

	/** Gives the node the name and type of the association definition. */
	public static void applyAssocDefToNode(SchemaProvider provider, MessageFieldNode node, Schema schema, AssocDef assocDef, MessageFieldNodeSettings settings) {
		node.setName(assocDef.getName());
		node.setExpression(node.getExpression(), assocDef.getType());
	}
}

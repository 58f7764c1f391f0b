package com.talnoro.schema.mapping;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.schema.AssocDef;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaProvider;
import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;
import com.talnoro.type.TypeManager;

/**
 * Stand-in for the host tool's builder of message definitions from schema definitions.
 */
public final class MessageFieldNodeFactory {

	private MessageFieldNodeFactory() {
	}

	/**
	 * Gives the node the name and meta type of the association definition, and its type: the type
	 * named by a primitive ID ("#" + type name), else a message.
	 */
	public static void applyAssocDefToNode(SchemaProvider provider, MessageFieldNode node, Schema schema, AssocDef assocDef, MessageFieldNodeSettings settings) {
		node.setName(assocDef.getName());
		node.setMetaType(assocDef.getMetaType());
		String id = assocDef.getID();
		Type type = id != null && id.startsWith("#") ? TypeManager.INSTANCE.getType(id.substring(1)) : null;
		node.setExpression(node.getExpression(), type != null ? type : NativeTypes.MESSAGE.getInstance());
	}
}

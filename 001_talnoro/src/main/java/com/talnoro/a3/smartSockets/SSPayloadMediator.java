/*
 * Builds the payload node for a SmartSockets message. It takes the '#Str' child of the default
 * root's referenced definition, creates a new node, attaches it under the root node and applies
 * that child's definition with the given settings. The new node is returned as the payload.
 */
package com.talnoro.a3.smartSockets;

import com.talnoro.a3.a3utils.FirstChildPayloadMediator;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.schema.AssocDef;
import com.talnoro.schema.Definition;
import com.talnoro.schema.Root;
import com.talnoro.schema.Schema;
import com.talnoro.schema.StaticSchemaProvider;
import com.talnoro.schema.mapping.MessageFieldNodeFactory;
import com.talnoro.schema.mapping.MessageFieldNodeSettings;

public class SSPayloadMediator extends FirstChildPayloadMediator {

	/**
	 * Key of the child association, within the root definition, that describes the text payload.
	 */
	private static final String PAYLOAD_ASSOC_DEF_ID = "#Str";
	
	@Override
	public MessageFieldNode initPayload(MessageFieldNode rootNode, Schema schema, Root defaultRoot, MessageFieldNodeSettings settings) {
        final Definition rootDefinition = defaultRoot.getReferencedDefinition();

        final AssocDef stringChildAD = rootDefinition.getChild(PAYLOAD_ASSOC_DEF_ID);

        final MessageFieldNode textNode = rootNode.createNewNode();
        rootNode.addChild(textNode);
        MessageFieldNodeFactory.applyAssocDefToNode(StaticSchemaProvider.getSchemaProvider(), textNode, schema, stringChildAD, settings);
        return textNode;
	}
}

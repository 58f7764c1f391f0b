/*
 * XSD node that skips normal element transformation and always yields an AssocDef whose ID is
 * fixed to the imported definition reference given at construction.
 */
package com.talnoro.tibco.bw.schema.privateprocess;

import com.talnoro.schema.AssocDef;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaElement;
import com.talnoro.schema.SchemaElementFactory;
import com.talnoro.schema.spi.xsd.internal.XSDTransformerContext;
import com.talnoro.schema.spi.xsd.internal.xsdnode.ElementXSDNode;

class DummyElementXSDNode extends ElementXSDNode {

	/**
	 * Stored unchanged and used as the ID of every AssocDef this node produces.
	 */
	private final String m_importedDefinitionReference;

	DummyElementXSDNode(String importedDefinitionReference) {
		m_importedDefinitionReference = importedDefinitionReference;
	}

	@Override
	public SchemaElement doTransform(Schema schema, XSDTransformerContext context) {
		AssocDef assocDef = SchemaElementFactory.createAssocDef();
		assocDef.setIDFixed(true);
		assocDef.setID(m_importedDefinitionReference);
		return assocDef;
	}

}

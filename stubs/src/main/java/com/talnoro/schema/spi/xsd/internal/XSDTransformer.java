package com.talnoro.schema.spi.xsd.internal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.talnoro.schema.AssocDef;
import com.talnoro.schema.Definition;
import com.talnoro.schema.Root;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaElementFactory;
import com.talnoro.schema.spi.xsd.internal.xsdnode.ElementXSDNode;
import com.talnoro.utils.throwable.GHException;
import com.talnoro.utils.xml.XMLUtils;

/**
 * Stand-in for the host tool's XSD transformer, plain: it turns an xsd:schema document's global
 * elements into a schema's definitions and roots (see ElementXSDNode), one root per element, named
 * after it. A root refers to the element's definition (the element's name as ID); an element of a
 * built-in type gets a definition of that meta type and no children, one resolved by the external
 * locator is a root at what the locator gave. The schema's target namespace is the document's.
 */
public class XSDTransformer {

	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	private XSDNodeLocator m_externalLocator;

	/** The locator asked for references the document cannot resolve itself. */
	public void setExternalXSDNodeLocator(XSDNodeLocator locator) {
		m_externalLocator = locator;
	}

	public Schema transform(Document document) throws GHException {
		Element root = document.getDocumentElement();
		if (root == null || !"schema".equals(root.getLocalName()) || !XSD.equals(root.getNamespaceURI())) {
			throw new GHException("Not an XML schema: " + (root == null ? "an empty document" : root.getNodeName()));
		}
		Schema schema = SchemaElementFactory.createSchema();
		schema.setTargetNamespace(root.hasAttribute("targetNamespace") ? root.getAttribute("targetNamespace") : null);
		XSDTransformerContext context = new XSDTransformerContext(m_externalLocator, null);
		for (Element element : XMLUtils.getChildElements(root, "element", XSD)) {
			AssocDef transformed = (AssocDef) new ElementXSDNode(element).doTransform(schema, context);
			String id = transformed.getID();
			if (id.startsWith("#")) {
				Definition definition = SchemaElementFactory.createDefinition();
				definition.setID(transformed.getName());
				definition.setName(transformed.getName());
				definition.setMetaType(transformed.getMetaType());
				schema.getDefinitions().addChild(definition);
				id = definition.getID();
			}
			Root r = SchemaElementFactory.createRoot(id);
			r.setName(transformed.getName());
			schema.getRoots().addChild(r);
		}
		return schema;
	}
}

package com.talnoro.schema.spi.xsd.internal.xsdnode;

import org.w3c.dom.Element;

import com.talnoro.schema.AssocDef;
import com.talnoro.schema.Definition;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaElement;
import com.talnoro.schema.SchemaElementFactory;
import com.talnoro.schema.spi.xsd.internal.NodeNotFoundException;
import com.talnoro.schema.spi.xsd.internal.XSDNodeLocator;
import com.talnoro.schema.spi.xsd.internal.XSDTransformerContext;
import com.talnoro.utils.xml.XMLUtils;
import com.talnoro.xml.QName;

/**
 * Stand-in for the host tool's node of an xsd:element. Transformed, it is the element as a child
 * (an AssocDef named after it, with its minOccurs and maxOccurs, -1 for unbounded) of the
 * definition the context fills, referring to its type:
 * <ul>
 * <li>an inline complexType: a new definition, with an ID of the enclosing definition's ID, "/" and
 * the element's name (the name alone at the top), whose children are the elements of its sequence,
 * all and choice groups;</li>
 * <li>a built-in XSD type (type="xsd:int", or an inline simpleType's restriction base, anyType when
 * none is given): the primitive "#" + type name, with that meta type;</li>
 * <li>a ref or a type of another namespace: what the context's external locator gives for it (the
 * node declared under the name, itself transformed), else an unresolved reference by the
 * attribute's text.</li>
 * </ul>
 */
public class ElementXSDNode extends XSDNode {

	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public ElementXSDNode() {
		super(XSDType.ELEMENT, null);
	}

	public ElementXSDNode(Element element) {
		super(XSDType.ELEMENT, element);
	}

	public SchemaElement doTransform(Schema schema, XSDTransformerContext context) {
		Element element = getElement();
		String ref = getAttributeValue(XSDAttributeNames.REF);
		String type = getAttributeValue(XSDAttributeNames.TYPE);
		Element complexType = XMLUtils.getFirstChildElement(element, "complexType", XSD);
		Element simpleType = XMLUtils.getFirstChildElement(element, "simpleType", XSD);
		AssocDef child;
		String name;
		if (ref != null) {
			name = XMLUtils.getLocalName(ref);
			child = X_external(XSDAttributeNames.REF, XSDType.ELEMENT, ref, schema, context);
		} else {
			name = element.getAttribute("name");
			if (complexType != null) {
				String id = context.getDefinitionID() == null ? name : context.getDefinitionID() + "/" + name;
				Definition definition = SchemaElementFactory.createDefinition();
				definition.setID(id);
				definition.setName(name);
				schema.getDefinitions().addChild(definition);
				X_addParticles(complexType, definition, schema, context.forDefinition(id));
				child = SchemaElementFactory.createAssocDef();
				child.setID(id);
			} else if (simpleType != null) {
				Element restriction = XMLUtils.getFirstChildElement(simpleType, "restriction", XSD);
				child = X_primitive(restriction != null && restriction.hasAttribute("base") ? restriction.getAttribute("base") : "anyType");
			} else if (type == null) {
				child = X_primitive("anyType");
			} else if (XSD.equals(element.lookupNamespaceURI(type.contains(":") ? type.substring(0, type.indexOf(':')) : null))) {
				child = X_primitive(type);
			} else {
				child = X_external(XSDAttributeNames.TYPE, XSDType.COMPLEX_TYPE, type, schema, context);
			}
		}
		child.setName(name);
		child.setMinOccurs(X_occurs(element, "minOccurs"));
		child.setMaxOccurs(X_occurs(element, "maxOccurs"));
		return child;
	}

	/** Adds the elements of the particles below the node to the definition, in order. */
	private static void X_addParticles(Element node, Definition definition, Schema schema, XSDTransformerContext context) {
		for (Element particle : XMLUtils.getChildElements(node)) {
			if (!XSD.equals(particle.getNamespaceURI())) {
				continue;
			}
			if (particle.getLocalName().equals("element")) {
				definition.addChild((AssocDef) new ElementXSDNode(particle).doTransform(schema, context));
			} else if (particle.getLocalName().equals("sequence") || particle.getLocalName().equals("all") || particle.getLocalName().equals("choice")) {
				X_addParticles(particle, definition, schema, context);
			}
		}
	}

	private static AssocDef X_primitive(String type) {
		AssocDef child = SchemaElementFactory.createAssocDef();
		String local = XMLUtils.getLocalName(type);
		child.setID("#" + local);
		child.setMetaType(local);
		return child;
	}

	private AssocDef X_external(QName attribute, XSDType type, String text, Schema schema, XSDTransformerContext context) {
		XSDNodeLocator locator = context.getExternalLocator();
		QName name = locator != null ? locator.getQName(attribute, this) : null;
		if (name != null) {
			try {
				XSDNode node = locator.getNode(context.getStack(), name, type);
				if (node instanceof ElementXSDNode) {
					SchemaElement found = ((ElementXSDNode) node).doTransform(schema, context);
					if (found instanceof AssocDef) {
						return (AssocDef) found;
					}
				}
			} catch (NodeNotFoundException e) {
				// left unresolved below
			}
		}
		AssocDef child = SchemaElementFactory.createAssocDef();
		child.setID(text);
		return child;
	}

	private static int X_occurs(Element element, String attribute) {
		if (element == null || !element.hasAttribute(attribute)) {
			return 1;
		}
		String value = element.getAttribute(attribute);
		return value.equals("unbounded") ? -1 : Integer.parseInt(value);
	}
}

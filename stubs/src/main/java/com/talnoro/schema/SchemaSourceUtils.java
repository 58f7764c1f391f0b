package com.talnoro.schema;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.util.function.UnaryOperator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the host tool's schema source helpers: loads a schema file (the schema store's files
 * and .gsc files), an XML document of this form:
 * {@code <schema name="N">} holding, in order, its definitions
 * {@code <definition id="ID" name="N" metaType="M" minChild="0" maxChild="-1">} (-1: no limit),
 * each with its children {@code <child id="ID" name="N" metaType="M" minOccurs="0" maxOccurs="1"/>}
 * (a child's ID is a definition's ID, or "#" and a primitive type), and then its roots
 * {@code <root id="DEFINITION ID" name="N"/>}; and stores a schema built from a source in that form
 * (IDs, names and meta types) in the schema store under the source's ID.
 */
public final class SchemaSourceUtils {

	private SchemaSourceUtils() {
	}

	public static Schema loadSchema(URI uri) throws Exception {
		return read(uri.toURL(), null);
	}

	/**
	 * The schema the schema store keeps for the URI (or source ID), else the schema file at the URI
	 * or file path; null for neither.
	 */
	public static Schema loadSchema(String location) throws Exception {
		File stored = SchemaStore.getSchemaStore().getSchema(location);
		if (stored != null) {
			return loadSchema(stored.toURI());
		}
		URI uri = URI.create(location.replace(" ", "%20"));
		if (!uri.isAbsolute() && !new File(location).isFile()) {
			return null;
		}
		return loadSchema(uri.isAbsolute() ? uri : new File(location).toURI());
	}

	/** Writes the schema into a new file of the schema store, kept under the ID. */
	public static void storeSchema(String id, Schema schema) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElement("schema");
		root.setAttribute("name", schema.getName() != null ? schema.getName() : id);
		document.appendChild(root);
		for (Definition definition : schema.getDefinitions().getChildrenRO()) {
			Element element = X_element(root, "definition", definition.getID(), definition.getName(), definition.getMetaType());
			for (AssocDef child : definition.getChildrenRO()) {
				X_element(element, "child", child.getID(), child.getName(), child.getMetaType());
			}
		}
		for (Root r : schema.getRoots().getChildrenRO()) {
			X_element(root, "root", r.getID(), r.getName(), null);
		}
		String path = SchemaStore.getSchemaStore().generateFileName();
		try (OutputStream out = new FileOutputStream(path)) {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
		}
		SchemaStore.getSchemaStore().addFile(id, path);
	}

	private static Element X_element(Element parent, String tag, String id, String name, String metaType) {
		Element element = parent.getOwnerDocument().createElement(tag);
		element.setAttribute("id", id != null ? id : "");
		element.setAttribute("name", name != null ? name : "");
		if (metaType != null) {
			element.setAttribute("metaType", metaType);
		}
		parent.appendChild(element);
		return element;
	}

	/** Reads the schema file at url; metaTypes, when given, converts each meta type read. */
	static Schema read(URL url, UnaryOperator<String> metaTypes) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root;
		try (InputStream in = url.openStream()) {
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		}
		if (!"schema".equals(root.getNodeName())) {
			throw new Exception(url + " is not a schema file: its root is <" + root.getNodeName() + ">");
		}
		Schema schema = SchemaElementFactory.createSchema();
		schema.setName(root.getAttribute("name"));
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element)) {
				continue;
			}
			Element element = (Element) node;
			if (element.getNodeName().equals("definition")) {
				Definition definition = SchemaElementFactory.createDefinition();
				definition.setID(element.getAttribute("id"));
				definition.setName(element.getAttribute("name"));
				definition.setMetaType(X_metaType(element, metaTypes));
				definition.setMinChild(X_int(element, "minChild", 0));
				definition.setMaxChild(X_int(element, "maxChild", -1));
				for (Node c = element.getFirstChild(); c != null; c = c.getNextSibling()) {
					if (c instanceof Element && c.getNodeName().equals("child")) {
						AssocDef child = SchemaElementFactory.createAssocDef();
						child.setID(((Element) c).getAttribute("id"));
						child.setName(((Element) c).getAttribute("name"));
						child.setMetaType(X_metaType((Element) c, metaTypes));
						child.setMinOccurs(X_int((Element) c, "minOccurs", 0));
						child.setMaxOccurs(X_int((Element) c, "maxOccurs", 1));
						definition.addChild(child);
					}
				}
				schema.getDefinitions().addChild(definition);
			} else if (element.getNodeName().equals("root")) {
				if (schema.getDefinitions().getChild(element.getAttribute("id")) == null) {
					throw new Exception(url + ": the root " + element.getAttribute("name") + " names no definition");
				}
				Root r = SchemaElementFactory.createRoot(element.getAttribute("id"));
				r.setName(element.getAttribute("name"));
				schema.getRoots().addChild(r);
			}
		}
		return schema;
	}

	private static String X_metaType(Element element, UnaryOperator<String> metaTypes) {
		String metaType = element.getAttribute("metaType");
		return metaTypes == null || metaType.isEmpty() ? metaType : metaTypes.apply(metaType);
	}

	private static int X_int(Element element, String name, int dflt) {
		return element.hasAttribute(name) ? Integer.parseInt(element.getAttribute(name)) : dflt;
	}
}

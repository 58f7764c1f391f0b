/**
 * Stand-in for the TIBCO repository API's RepoObjectNode: a node that holds data, read from its
 * file the first time it is asked for. A plain file gives an Assoc with one entry,
 * "__Assoc_Key_Binary_Data__", holding its bytes. A structured node (a ".substvar" file, or any
 * file below the top folder "tibco") is an XML file read into an Assoc tree: the root element is
 * the node; each attribute (xmlns declarations and "isRef" left out) and each child element
 * becomes an entry under its local name, in document order; a child element with child elements
 * or such attributes becomes a nested Assoc, any other its text as a String. A ".substvar" node
 * instead holds one "globalVariable" entry for each globalVariable element at any depth.
 */
package com.tibco.infra.repository;

import com.tibco.infra.base.GlobalName;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RepoObjectNode extends RepoNode {
	static final String BINARY_KEY = "__Assoc_Key_Binary_Data__";

	/** The file's bytes, or the File to read them from. */
	private final Object m_source;
	private final boolean m_structured;
	private Assoc m_data;

	RepoObjectNode(int id, GlobalName name, RepoDirNode parent, Object source, boolean structured) {
		super(id, name, parent);
		m_source = source;
		m_structured = structured;
	}

	/**
	 * The node's data; a file that cannot be read or parsed gives IllegalStateException here
	 * (RepoClient.getObjectData reports it as OperationFailedException).
	 */
	public Assoc getData() {
		try {
			return load();
		} catch (OperationFailedException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * The last segment of the node's path, e.g. "RVSession" for "/tibco/public/session/adapter/A/RVSession".
	 */
	public String getRelativeName() {
		String[] path = getName().getPathArray();
		return path.length == 0 ? "" : path[path.length - 1];
	}

	synchronized Assoc load() throws OperationFailedException {
		if (m_data == null) {
			byte[] bytes = getBytes();
			Assoc data = new Assoc();
			if (!m_structured) {
				data.add(BINARY_KEY, bytes);
			} else if (getName().getPath().endsWith(".substvar")) {
				NodeList vars = RepoClient.parseXML(bytes, getName().getPath()).getElementsByTagNameNS("*", "globalVariable");
				for (int i = 0; i < vars.getLength(); i++) {
					data.add("globalVariable", X_toValue((Element) vars.item(i)));
				}
			} else {
				X_addEntries(data, RepoClient.parseXML(bytes, getName().getPath()).getDocumentElement());
			}
			m_data = data;
		}
		return m_data;
	}

	byte[] getBytes() throws OperationFailedException {
		if (m_source instanceof byte[]) {
			return (byte[]) m_source;
		}
		try {
			return Files.readAllBytes(((File) m_source).toPath());
		} catch (IOException e) {
			throw new OperationFailedException("Cannot read " + m_source + ": " + e.getMessage());
		}
	}

	boolean isStructured() {
		return m_structured;
	}

	private static void X_addEntries(Assoc assoc, Element element) {
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attr = (Attr) attributes.item(i);
			if (X_isEntry(attr)) {
				assoc.add(X_localName(attr), attr.getValue());
			}
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				assoc.add(X_localName(child), X_toValue((Element) child));
			}
		}
	}

	private static Object X_toValue(Element element) {
		boolean nested = false;
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			nested |= X_isEntry((Attr) attributes.item(i));
		}
		for (Node child = element.getFirstChild(); child != null && !nested; child = child.getNextSibling()) {
			nested = child instanceof Element;
		}
		if (!nested) {
			return element.getTextContent();
		}
		Assoc assoc = new Assoc();
		X_addEntries(assoc, element);
		return assoc;
	}

	private static boolean X_isEntry(Attr attr) {
		String name = attr.getName();
		return !name.equals("xmlns") && !name.startsWith("xmlns:") && !X_localName(attr).equals("isRef");
	}

	private static String X_localName(Node node) {
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}
}

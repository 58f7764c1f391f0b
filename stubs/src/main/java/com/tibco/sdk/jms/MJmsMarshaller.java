/**
 * Stand-in for the TIBCO AE SDK's MJmsMarshaller: packs an MTree into an AE XML TextMessage and
 * back. The root element is named after the class and sits in the namespace
 * "http://www.tibco.com/xmlns/ae2xsd/2002/05/" + the class's path after "/tibco/public/class/"
 * (e.g. ".../2002/05/ae/Orders" for "/tibco/public/class/ae/Orders/Order"); it declares such a
 * namespace for every class path in the tree and carries the tracking id ("trackingId"). Below it
 * an element per child in order (sequence items are "item"): a data object holds its children, a
 * scalar its text (base64 for binary, an ISO-8601 instant for a date). Each element names its class
 * in a "type" attribute; on unpack the attribute may be left out where the declared class says it
 * (the root's class then comes from its namespace and name). Characters not allowed in an XML name
 * are written as _xHHHH_.
 */
package com.tibco.sdk.jms;

import com.tibco.sdk.MException;
import com.tibco.sdk.MTrackingInfo;
import com.tibco.sdk.MTree;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jms.JMSException;
import javax.jms.TextMessage;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.activemq.command.ActiveMQTextMessage;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MJmsMarshaller {
	private static final String NAMESPACE = "http://www.tibco.com/xmlns/ae2xsd/2002/05/";
	private static final String CLASS_ROOT = "/tibco/public/class/";
	private static final Pattern ESCAPE = Pattern.compile("_x([0-9A-F]{4})_");

	public MJmsMarshaller() {
	}

	public TextMessage pack(MTree tree) throws MException {
		try {
			StringWriter text = new StringWriter();
			XMLStreamWriter out = XMLOutputFactory.newInstance().createXMLStreamWriter(text);
			out.writeStartDocument("UTF-8", "1.0");
			String namespace = X_namespace(tree.getType());
			String name = X_escape(tree.getType() == null ? tree.getName() : tree.getType().substring(tree.getType().lastIndexOf('/') + 1));
			if (namespace != null) {
				out.setDefaultNamespace(namespace);
				out.writeStartElement("", name, namespace);
				out.writeDefaultNamespace(namespace);
			} else {
				out.writeStartElement(name);
			}
			int count = 0;
			for (String other : X_namespaces(tree, new LinkedHashSet<String>())) {
				if (!other.equals(namespace)) {
					out.writeNamespace("ns" + ++count, other);
				}
			}
			if (tree.getTrackingInfo() != null) {
				out.writeAttribute("trackingId", tree.getTrackingInfo().getTrackingId());
			}
			X_writeContent(out, tree);
			out.writeEndElement();
			out.writeEndDocument();
			out.close();
			ActiveMQTextMessage msg = new ActiveMQTextMessage();
			msg.setText(text.toString());
			return msg;
		} catch (XMLStreamException | JMSException e) {
			throw new MException("Cannot pack " + tree.getType() + ": " + e.getMessage());
		}
	}

	public MTree unpack(TextMessage msg) throws MException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(msg.getText().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		} catch (Exception e) {
			throw new MException("The message holds no AE XML: " + e.getMessage());
		}
		String type = root.hasAttribute("type") ? root.getAttribute("type") : null;
		String namespace = root.getNamespaceURI();
		if (type == null && namespace != null && namespace.startsWith(NAMESPACE)) {
			type = CLASS_ROOT + namespace.substring(NAMESPACE.length()) + "/" + X_unescape(root.getLocalName());
		}
		if (type == null) {
			throw new MException("The AE XML names no class: root element " + root.getTagName());
		}
		MTree tree = X_read(root, type);
		tree.setTrackingInfo(new MTrackingInfo(root.hasAttribute("trackingId") ? root.getAttribute("trackingId") : UUID.randomUUID().toString()));
		return tree;
	}

	/** The namespace of a class below /tibco/public/class, else null. */
	private static String X_namespace(String type) {
		if (type == null || !type.startsWith(CLASS_ROOT) || type.lastIndexOf('/') < CLASS_ROOT.length()) {
			return null;
		}
		return NAMESPACE + type.substring(CLASS_ROOT.length(), type.lastIndexOf('/'));
	}

	private static Set<String> X_namespaces(MTree tree, Set<String> namespaces) {
		if (tree.getValue() == null) {
			if (X_namespace(tree.getType()) != null) {
				namespaces.add(X_namespace(tree.getType()));
			}
			for (MTree child : tree.getChildren()) {
				X_namespaces(child, namespaces);
			}
		}
		return namespaces;
	}

	private static void X_writeContent(XMLStreamWriter out, MTree tree) throws XMLStreamException {
		if (tree.getType() != null) {
			out.writeAttribute("type", tree.getType());
		}
		Object value = tree.getValue();
		if (value instanceof Date) {
			out.writeCharacters(((Date) value).toInstant().toString());
		} else if (value instanceof byte[]) {
			out.writeCharacters(Base64.getEncoder().encodeToString((byte[]) value));
		} else if (value instanceof BigDecimal) {
			out.writeCharacters(((BigDecimal) value).toPlainString());
		} else if (value != null) {
			out.writeCharacters(value.toString());
		}
		for (MTree child : tree.getChildren()) {
			out.writeStartElement(child.getName().isEmpty() ? "item" : X_escape(child.getName()));
			X_writeContent(out, child);
			out.writeEndElement();
		}
	}

	/** An element with child elements is a data object, one without them a scalar (its text). */
	private static MTree X_read(Element element, String type) {
		boolean composite = false;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			composite |= child instanceof Element;
		}
		MTree tree = new MTree(X_unescape(element.getLocalName()), type, composite ? null : element.getTextContent());
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				tree.add(X_read((Element) child, ((Element) child).hasAttribute("type") ? ((Element) child).getAttribute("type") : null));
			}
		}
		return tree;
	}

	private static String X_escape(String name) {
		StringBuilder escaped = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			boolean allowed = Character.isLetter(c) || c == '_' || (i > 0 && (Character.isDigit(c) || c == '-' || c == '.'));
			escaped.append(allowed ? String.valueOf(c) : String.format("_x%04X_", (int) c));
		}
		return escaped.toString();
	}

	private static String X_unescape(String name) {
		Matcher matcher = ESCAPE.matcher(name);
		StringBuffer unescaped = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(unescaped, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
		}
		return matcher.appendTail(unescaped).toString();
	}
}

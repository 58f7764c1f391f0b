package com.talnoro.utils.xml;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Stand-in for the host tool's XML helpers: the encoding an XML document declares, SAX input of XML
 * bytes, reading attributes and child texts of DOM nodes, local names, and the transformer factory.
 */
public final class XMLUtils {

	private static final Pattern ENCODING = Pattern.compile("^\\s*<\\?xml[^>]*\\sencoding\\s*=\\s*[\"']([^\"']+)[\"']");

	private XMLUtils() {
	}

	/** The encoding the text's XML declaration names, or null when it names none. */
	public static String getEncoding(String xml) {
		Matcher matcher = ENCODING.matcher(xml);
		return matcher.find() ? matcher.group(1) : null;
	}

	/**
	 * The encoding of the XML bytes: UTF-16 when they start with its byte order mark, else the one
	 * their declaration names, else UTF-8.
	 */
	public static String getEncoding(byte[] xml) {
		if (xml.length >= 2 && ((xml[0] == (byte) 0xFE && xml[1] == (byte) 0xFF) || (xml[0] == (byte) 0xFF && xml[1] == (byte) 0xFE))) {
			return "UTF-16";
		}
		String declared = getEncoding(new String(xml, 0, Math.min(xml.length, 200), StandardCharsets.ISO_8859_1));
		return declared != null ? declared : "UTF-8";
	}

	/** SAX input of XML bytes, read in their encoding. */
	public static InputSource createInputSource(byte[] xml) {
		InputSource source = new InputSource(new ByteArrayInputStream(xml));
		source.setEncoding(getEncoding(xml));
		return source;
	}

	/** The value of the node's attribute, or null when it has none. */
	public static String getAttributeText(Node node, String name) {
		if (node instanceof Element && ((Element) node).hasAttribute(name)) {
			return ((Element) node).getAttribute(name);
		}
		return null;
	}

	/** The text of the node's first child element of that (local) name, or null when it has none. */
	public static String getChildText(Node node, String name) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && name.equals(child.getLocalName() != null ? child.getLocalName() : child.getNodeName())) {
				return child.getTextContent();
			}
		}
		return null;
	}

	/** The name without its prefix, e.g. "tns:Order" gives "Order". */
	public static String getLocalName(String name) {
		return name.substring(name.indexOf(':') + 1);
	}

	public static TransformerFactory newTransformerFactory() {
		return TransformerFactory.newInstance();
	}
}

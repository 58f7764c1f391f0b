/*
 * Keeps a Config tree in memory, with values in an insertion-ordered map and children in a list,
 * and turns it into XML through DOM and back: each value becomes an attribute of an element named
 * after its Config, and each child becomes a nested element. Reading clears this Config and then
 * rebuilds it from the document element. Writing casts every node to SimpleXMLConfig, so only
 * trees built from this class can be written.
 */
package com.talnoro.config;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.talnoro.utils.throwable.GHException;

/**
 * Stand-in for the host tool's SimpleXMLConfig: a Config whose values are held as XML
 * attributes and whose children are child elements; it is written to and read from XML.
 */
public class SimpleXMLConfig implements Config {

	private String m_name;
	private final Map<String, String> m_values = new LinkedHashMap<String, String>();
	private final List<Config> m_children = new ArrayList<Config>();

	public SimpleXMLConfig() {
		this("config");
	}

	public SimpleXMLConfig(String name) {
		m_name = name;
	}

	@Override
	public String getName() {
		return m_name;
	}

	@Override
	public void setName(String name) {
		m_name = name;
	}

	@Override
	public String getString(String key) {
		return m_values.get(key);
	}

	@Override
	public String getString(String key, String defaultValue) {
		String value = m_values.get(key);
		return value != null ? value : defaultValue;
	}

	@Override
	public int getInt(String key, int defaultValue) {
		String value = m_values.get(key);
		return value != null ? Integer.parseInt(value.trim()) : defaultValue;
	}

	@Override
	public long getLong(String key, long defaultValue) {
		String value = m_values.get(key);
		return value != null ? Long.parseLong(value.trim()) : defaultValue;
	}

	@Override
	public short getShort(String key, short defaultValue) {
		String value = m_values.get(key);
		return value != null ? Short.parseShort(value.trim()) : defaultValue;
	}

	@Override
	public double getDouble(String key, double defaultValue) {
		String value = m_values.get(key);
		return value != null ? Double.parseDouble(value.trim()) : defaultValue;
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		String value = m_values.get(key);
		return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
	}

	@Override
	public void set(String key, Object value) {
		if (value == null) {
			m_values.remove(key);
		}
		else {
			m_values.put(key, String.valueOf(value));
		}
	}

	@Override
	public void setString(String key, String value) {
		set(key, value);
	}

	@Override
	public void setOnlyNonBlank(String key, String value) {
		if (value != null && value.trim().length() > 0) {
			set(key, value);
		}
	}

	@Override
	public Config getChild(String name) {
		return getChild(name, null);
	}

	@Override
	public Config getChild(String name, Config defaultValue) {
		for (Config child : m_children) {
			if (name.equals(child.getName())) {
				return child;
			}
		}
		return defaultValue;
	}

	@Override
	public Iterable<Config> getChildren() {
		return new ArrayList<Config>(m_children);
	}

	@Override
	public Iterable<Config> getChildren(String name) {
		return getChildrenCalled(name);
	}

	@Override
	public List<Config> getChildrenCalled(String name) {
		List<Config> children = new ArrayList<Config>();
		for (Config child : m_children) {
			if (name.equals(child.getName())) {
				children.add(child);
			}
		}
		return children;
	}

	@Override
	public void addChild(Config child) {
		m_children.add(child);
	}

	@Override
	public void removeChild(Config child) {
		m_children.removeIf(existing -> existing == child);
	}

	@Override
	public Map<String, String> getParameters() {
		return new LinkedHashMap<String, String>(m_values);
	}

	@Override
	public Config createNew() {
		return new SimpleXMLConfig();
	}

	@Override
	public Config createNew(String name) {
		return new SimpleXMLConfig(name);
	}

	@Override
	public void clear() {
		m_values.clear();
		m_children.clear();
	}

	@Override
	public void copyTo(Config target) {
		target.setName(m_name);
		for (Map.Entry<String, String> entry : m_values.entrySet()) {
			target.set(entry.getKey(), entry.getValue());
		}
		for (Config child : m_children) {
			Config copy = target.createNew(child.getName());
			child.copyTo(copy);
			target.addChild(copy);
		}
	}

	public void saveToFile(String path) throws IOException {
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(X_toDocument()), new StreamResult(new File(path)));
		}
		catch (Exception e) {
			throw new IOException("Cannot write " + path, e);
		}
	}

	public void loadFromFile(String path) throws GHException {
		try {
			X_fromElement(this, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement());
		}
		catch (Exception e) {
			throw new GHException("Cannot read " + path, e);
		}
	}

	/** Replaces this Config with the one the XML text holds; malformed XML throws IllegalArgumentException. */
	public void setFromXMLString(String xml) {
		try {
			X_fromElement(this, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());
		}
		catch (Exception e) {
			throw new IllegalArgumentException("Not a Config in XML: " + xml, e);
		}
	}

	@Override
	public String toString() {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(X_toDocument()), new StreamResult(writer));
			return writer.toString();
		}
		catch (Exception e) {
			return m_name + m_values + m_children;
		}
	}

	private Document X_toDocument() throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		document.appendChild(X_toElement(document, this));
		return document;
	}

	private static Element X_toElement(Document document, Config config) {
		Element element = document.createElement(config.getName());
		SimpleXMLConfig simple = (SimpleXMLConfig) config;
		for (Map.Entry<String, String> entry : simple.m_values.entrySet()) {
			element.setAttribute(entry.getKey(), entry.getValue());
		}
		for (Config child : simple.m_children) {
			element.appendChild(X_toElement(document, child));
		}
		return element;
	}

	private static void X_fromElement(Config config, Element element) {
		config.clear();
		config.setName(element.getTagName());
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			config.set(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				Config child = config.createNew(((Element) node).getTagName());
				X_fromElement(child, (Element) node);
				config.addChild(child);
			}
		}
	}
}

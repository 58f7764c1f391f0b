package com.talnoro.stringparser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.talnoro.ghTester.expressions.ParseException;

/**
 * Stand-in for the host tool's XPath evaluator over a piece of XML text (read namespace aware, so
 * local-name() sees names without their prefixes).
 */
public class XPathStringParser {

	/** The text values of the nodes an XPath selected. */
	public static class Result {
		private final List<String> m_values;

		Result(List<String> values) {
			m_values = values;
		}

		/** The first selected value, or the default when nothing was selected. */
		public String getAsStringOrElse(String defaultValue) {
			return m_values.isEmpty() ? defaultValue : m_values.get(0);
		}
	}

	private final String m_xml;
	private Document m_document;

	public XPathStringParser(String xml) {
		m_xml = xml;
	}

	/**
	 * The text values of at most maxResults nodes the XPath selects; ParseException when the XML
	 * or the XPath cannot be read.
	 */
	public Result parse(String xpath, int maxResults) throws ParseException {
		try {
			if (m_document == null) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				m_document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(m_xml)));
			}
			NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, m_document, XPathConstants.NODESET);
			List<String> values = new ArrayList<String>();
			for (int i = 0; i < nodes.getLength() && values.size() < maxResults; i++) {
				values.add(nodes.item(i).getTextContent());
			}
			return new Result(values);
		} catch (Exception e) {
			throw new ParseException("Cannot evaluate " + xpath + ": " + e.getMessage(), e);
		}
	}
}

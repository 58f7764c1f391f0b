package com.talnoro.stringparser;

import java.io.StringReader;
import java.text.ParseException;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Stand-in for the host tool's string parser of a kind (the project uses its XPath kind): the XPath
 * string value of an expression (a count, an attribute, a node's text) over the XML contents set.
 */
public class StringParser {

	private final String m_kind;
	private Document m_document;

	public StringParser(String kind) {
		m_kind = kind;
	}

	/** The XML text the expressions are evaluated over; an exception when it is not XML. */
	public void setContents(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		m_document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/** The string value of the expression, empty when it selects nothing; the flag is not used. */
	public XPathStringParser.Result parseString(String expression, int flags) throws ParseException {
		if (m_document == null) {
			throw new ParseException(m_kind + ": no contents to evaluate " + expression + " over", 0);
		}
		try {
			String value = (String) XPathFactory.newInstance().newXPath().evaluate(expression, m_document, XPathConstants.STRING);
			return new XPathStringParser.Result(value.isEmpty() ? Collections.<String>emptyList() : Collections.singletonList(value));
		} catch (Exception e) {
			throw new ParseException(m_kind + ": cannot evaluate " + expression + ": " + e.getMessage(), 0);
		}
	}
}

package com.talnoro.utils;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Stand-in for the host tool's XSLT helper: runs a stylesheet over a document; the warnings of the
 * last run are kept.
 */
public final class XSLTTransformer {

	private static final List<String> s_warnings = new ArrayList<String>();

	private XSLTTransformer() {
	}

	/** The document the stylesheet at xslt makes of the text. */
	public static synchronized String transform(String text, URI xslt) throws TransformerException {
		s_warnings.clear();
		TransformerFactory factory = TransformerFactory.newInstance();
		ErrorListener listener = new ErrorListener() {
			@Override
			public void warning(TransformerException e) {
				s_warnings.add(e.getMessageAndLocation());
			}

			@Override
			public void error(TransformerException e) throws TransformerException {
				throw e;
			}

			@Override
			public void fatalError(TransformerException e) throws TransformerException {
				throw e;
			}
		};
		factory.setErrorListener(listener);
		Transformer transformer = factory.newTransformer(new StreamSource(xslt.toString()));
		transformer.setErrorListener(listener);
		StringWriter out = new StringWriter();
		transformer.transform(new StreamSource(new StringReader(text)), new StreamResult(out));
		return out.toString();
	}

	/** The warnings of the last transform. */
	public static synchronized List<String> getWarnings() {
		return new ArrayList<String>(s_warnings);
	}
}

package com.talnoro.tibco.bw.synchronisation.resourceparsing.variables;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects globalVariable name and value pairs into the supplied map. A repeated
 * name replaces the earlier value. Elements are matched by local name, which SAX fills reliably
 * only when the parser is namespace-aware.
 */
public class PropertyHandler extends DefaultHandler {

    /**
     * Map that receives the parsed variable names and values.
     */
    private final Map<String,String> m_properties;

    /**
     * Controls the state for parsing name.
     */
    private boolean m_nameState = false;

    /**
     * Controls the state for parsing value.
     */
    private boolean m_valueState = false;

    /**
     * String buffer for storing the name data.
     */
    private StringBuffer m_nameBuffer = null;

    /**
     * String buffer for storing the value data.
     */
    private StringBuffer m_valueBuffer = null;


    public PropertyHandler(Map<String,String> properties) {

        m_properties = properties;
    }


    /**
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
     * java.lang.String, java.lang.String,
     * org.xml.sax.Attributes)
     */
    @Override
	public void startElement(String uri, String localName, String name, Attributes attributes)  throws SAXException {

        // Fresh buffers for each entry keep text from the previous entry out.
        if (localName.equals("globalVariable")) {
            // Get the input for this entry.
            m_nameBuffer = new StringBuffer();
            m_valueBuffer = new StringBuffer();
        } else
            if (localName.equals("name")) {
                m_nameState = true;
            } else
                if (localName.equals("value")) {

                    m_valueState = true;
                }
    }


    /**
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
	public void characters(char[] ch, int start, int length) throws SAXException {

        // SAX may deliver one element's text in several calls, so text is appended. Name and value
        // elements must sit inside a globalVariable, because the buffers exist only there.
        if (m_nameState) {

            for (int i = 0; i < length; i++) {

                m_nameBuffer.append(ch[start+i]);

            }

            return;
        } else
            if (m_valueState) {

                for (int i = 0; i < length; i++) {

                    m_valueBuffer.append(ch[start+i]);

                }

                return;
            } else {
                return;
            }

    }


    /**
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
     * java.lang.String, java.lang.String)
     */
    @Override
	public void endElement(String uri, String localName, String name)  throws SAXException {

        if (localName.equals("globalVariable")) {

            // An entry whose name or value has no text is stored with an empty string.
            if (m_nameBuffer != null && m_valueBuffer != null) {
                m_properties.put(m_nameBuffer.toString(), m_valueBuffer.toString());
            }

            m_nameBuffer = null;
            m_valueBuffer = null;

        } else if (localName.equals("name")) {

            m_nameState = false;

        } else if (localName.equals("value")) {

            m_valueState = false;

        }

    }
}

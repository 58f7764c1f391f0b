/*
 * Reads a JMS application properties resource into a list of name, type and cardinality entries
 * and stores the list in the parser context under the node's full path. parse streams the node's
 * XML through AppPropsHandler. The handler adds one JmsAppProperty per row element and fills the
 * latest one from the leaf elements that follow it. PropertyType maps BW type names to the
 * tester's primitive type codes, which are used when building publish headers.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.jms;

import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.utils.xml.XMLUtils;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.RepoNode;
import com.tibco.infra.repository.RepoObjectNode;

import java.io.CharArrayWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class JMSAppPropertiesParser implements IRepoNodeParser {

	public enum Cardinality {optional, required}

	/**
	 * The lookup key is the lowercase BW name held in m_bwType, not the constant name.
	 */
	public enum PropertyType {
		Boolean("boolean", NativeTypes.BOOLEAN.getType()),
		BYTE("byte", NativeTypes.BYTE.getType()),
		SHORT("short", NativeTypes.SHORT.getType()),
		CHAR("char", NativeTypes.CHAR.getType()),
		INT("int", NativeTypes.INT.getType()),
		LONG("long", NativeTypes.LONG.getType()),
		FLOAT("float", NativeTypes.FLOAT.getType()),
		DOUBLE("double", NativeTypes.DOUBLE.getType()),
		STRING("string", NativeTypes.STRING.getType());

		private final String m_bwType;
		private final int m_primitiveType;

		PropertyType(final String bwType, final int primitiveType) {
			m_bwType = bwType;
			m_primitiveType = primitiveType;
		}
		public String getBwType() { return m_bwType; }
		public int getPrimitiveType() { return m_primitiveType; }

		/**
		 * This is a linear, case-sensitive match on the BW name. For example, "int" gives INT, but
		 * "Int" or " int" throws IllegalArgumentException with the formatted message.
		 */
		public static PropertyType valueOfBwString(final String s) {
			for (PropertyType type : PropertyType.values()) {
				if (type.getBwType().equals(s)) return type;
			}
			throw new IllegalArgumentException(MessageFormat.format(GHMessages.JMSAppPropertiesParser_unknownPropType, s));
		}


	}

	@Override
	public void parse(final RepoNode node, final String repoNodePath, final RepoNodeParserContext context) throws Exception{
		try
		{
			RepoObjectNode objectData = context.getClient().getObjectData(node.getName(), true, null);

			final Assoc assoc = objectData.getData();
			// Without binary data, nothing is stored for this path.
			if (assoc.containsKey("__Assoc_Key_Binary_Data__"))
			{
				final Object data = assoc.get("__Assoc_Key_Binary_Data__");

				XMLReader reader = XMLReaderFactory.createXMLReader();
				// do not resolve external entities in repository content
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				InputSource source = XMLUtils.createInputSource((byte[]) data);

				List<JmsAppProperty> props = new ArrayList<JmsAppProperty>();
				AppPropsHandler processDefaultHandler = new AppPropsHandler(props);
				reader.setContentHandler(processDefaultHandler);
				reader.parse(source);
				// The list is stored even when empty, keyed by the full-path form of the node
				// path.
				context.getInternalObjects().put(BWUtils.getFullPath( repoNodePath ), props);
			}
		}
		catch (Exception exception)
		{
			throw exception;
		}
	}

	/**
	 * A SAX handler that buffers the text between the latest start tag and the current end tag,
	 * and appends entries to the list it was given.
	 */
	private static class AppPropsHandler extends DefaultHandler {

		private final CharArrayWriter m_contents = new CharArrayWriter();
		private final List<JmsAppProperty> m_props;

		public AppPropsHandler(List<JmsAppProperty> props) {
			m_props = props;
		}
		@Override
		public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
			// Resetting on every start tag means a leaf element's end sees only its own text,
			// which characters may deliver in several chunks.
			m_contents.reset();

			// Each row starts a new entry. The field elements must come after a row, since they
			// write to the last entry in the list.
			if (localName.equals("row")) { //$NON-NLS-1$
				m_props.add(new JmsAppProperty());
			}
		}

		@Override
		public void characters(final char[] ch, final int start, final int length) throws SAXException {
			m_contents.write(ch, start, length);
		}


		@Override
		public void endElement(final String uri, final String localName, final String qName) throws SAXException {
			if (localName.equals("name")) { //$NON-NLS-1$
			}
			if (localName.equals("resourceType")){ //$NON-NLS-1$
			}

			if (localName.equals("PropertyName")) { //$NON-NLS-1$
				m_props.get(m_props.size()-1).setPropertyName(m_contents.toString());
			}
			if (localName.equals("Type")) { //$NON-NLS-1$
				// The Type text is used untrimmed, so surrounding whitespace makes valueOfBwString
				// throw, and the exception ends the whole parse.
				m_props.get(m_props.size()-1).setType(PropertyType.valueOfBwString(m_contents.toString()));
			}
			if (localName.equals("Cardinality")) { //$NON-NLS-1$
				// Enum.valueOf needs exactly "optional" or "required", and any other text throws
				// IllegalArgumentException.
				m_props.get(m_props.size()-1).setCardinality(Cardinality.valueOf(m_contents.toString()));
			}
		}
	}


	/**
	 * One parsed property. Its fields stay null until the matching element is seen, so a row
	 * without a Type element has a null type.
	 */
	public static class JmsAppProperty {

		private String m_propertyName;
		private PropertyType m_type;
		private Cardinality m_cardinality;
		public JmsAppProperty() {
		}

		public void setPropertyName(String propertyName) {
			m_propertyName = propertyName;
		}

		public String getPropertyName() {
			return m_propertyName;
		}

		public void setCardinality(Cardinality cardinality) {
			m_cardinality = cardinality;
		}

		public Cardinality getCardinality() {
		    return m_cardinality;
		}

		public void setType(PropertyType type) {
			m_type = type;
		}

		public PropertyType getType() {
			return m_type;
		}
		@Override
		public String toString() {
			return new StringBuilder()
			.append("JmsAppProperty [m_cardinality=").append(m_cardinality) //$NON-NLS-1$
			.append(", m_propertyName=").append(m_propertyName) //$NON-NLS-1$
			.append(", m_type=").append(m_type) //$NON-NLS-1$
			.append("]") //$NON-NLS-1$
			.toString();
		}
	}
}

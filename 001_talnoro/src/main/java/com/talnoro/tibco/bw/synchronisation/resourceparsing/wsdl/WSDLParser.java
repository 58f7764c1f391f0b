/*
 * Parses WSDL repository data with a SAX reader so that WSDLParseHandler can store a WSDLObject in
 * the parser context, keyed by the repository node path. The other two overrides supply the schema
 * source template and the editable resource factory type that the shared schema parser base uses.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.wsdl;

import com.talnoro.a3.soap.wsdl.WSDLSchemaSourceTemplate;
import com.talnoro.schema.factory.swing.SchemaSourceFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.schema.AbstractSchemaTypeParser;
import com.talnoro.utils.xml.XMLUtils;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class WSDLParser extends AbstractSchemaTypeParser {

	@Override
	protected SchemaSourceFactory getTemplateType() {
		return new WSDLSchemaSourceTemplate();
	}
	
	@Override
	protected String getEditableResourceFactoryType() {
		return "wsdl_schema";
	}

	@Override
	protected void processSchemaData(String repositoryNodePath, RepoNodeParserContext context, Object schemaDataAsObject)
			throws Exception {
		XMLReader xmlReader = XMLReaderFactory.createXMLReader();
		// only element names and attributes are read, so external entities are never resolved
		xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// The data must arrive as a byte array; any other object fails this cast with a
		// ClassCastException before parsing starts.
		InputSource inputSource = XMLUtils.createInputSource((byte[]) schemaDataAsObject);
		
		xmlReader.setContentHandler(new WSDLParseHandler(repositoryNodePath, context));
		xmlReader.parse(inputSource);
	}
}

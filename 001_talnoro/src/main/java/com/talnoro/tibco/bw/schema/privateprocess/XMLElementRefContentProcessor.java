/*
 * Builds a schema for a type element that is only an external element reference. A leaf element
 * with a ref attribute such as "xsd1:xFile1" is accepted by isContent. processContent maps the
 * prefix to its namespace and finds that namespace's XML schema import in the enclosing
 * ProcessDefinition. It returns a schema with that import and one root created from the full ref.
 */
package com.talnoro.tibco.bw.schema.privateprocess;

import com.talnoro.a3.tibco.aeutils.schema.AESchemaSource;
import com.talnoro.schema.Root;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaElementFactory;
import com.talnoro.utils.xml.XMLUtils;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Handle external element references.
 * <code>
	<xs:element name="export">
		<xs:complexType>
			<xs:sequence>
				<xs:element ref="xsd1:xFile1"/>
				<xs:element ref="xsd2:xFile2"/>
				<xs:element ref="xsd3:xFile3"/>
			</xs:sequence>
		</xs:complexType>
	</xs:element>
 * </code>
 */
public class XMLElementRefContentProcessor implements PrivateProcessSchemaTypeProcessor {

	@Override
	public boolean isContent(Element typeElement) {
		return XMLUtils.getChildElementCount(typeElement) == 0 &&
			typeElement.hasAttribute("ref");
	}

	@Override
	public Schema processContent(Element typeElement, ProcessingContext context) {
		String ref = typeElement.getAttribute("ref");
		String[] parts = ref.split(":");
		// Unprefixed refs, e.g. "xFile1", give one part and yield no schema.
		if(parts.length !=2) return null;

		String prefix = parts [0];
		// The prefix is resolved through the element's in-scope namespace declarations; an
		// undeclared prefix gives null, which then matches no import.
		String namespaceURI = typeElement.lookupNamespaceURI(prefix);
		String schemaLocation = findSchemaLocation(typeElement, namespaceURI, context);

		if ( schemaLocation == null ) {
			return null;
		}

		Schema schema = SchemaElementFactory.createSchema();
		schema.getImports().addChild(
				SchemaElementFactory.createImport(prefix, namespaceURI, schemaLocation));
		// The root keeps the full prefixed ref; unlike the WSDL processor, no separate local name
		// is set.
		Root root = SchemaElementFactory.createRoot(ref);
		schema.getRoots().addChild(root);
		return schema;
	}

	private String findSchemaLocation(Element typeElement, String namespaceURI, ProcessingContext context) {
		Map<String, String> imports = TypeProcessorUtils.getXMLImportSchemaLocations(typeElement);
		String schemaLocation = imports.get(namespaceURI);
		if ( schemaLocation == null ) {
			return null;
		}

		// A location ending in ".aeschema" selects XML_REF_AE; a ".xsd" or any other location
		// keeps XML_REF.
		PPImportType type = PPImportType.XML_REF;
		String sourceType = TypeProcessorUtils.getSchemaSourceNonType(schemaLocation);
		if(AESchemaSource.SCHEMA_TYPE.text().equals(sourceType)){
			type = PPImportType.XML_REF_AE;
		}
		String projectID = context.getProjectID(schemaLocation);
		return TypeProcessorUtils.createImportSchemaLocation(type, projectID, schemaLocation);
	}

}

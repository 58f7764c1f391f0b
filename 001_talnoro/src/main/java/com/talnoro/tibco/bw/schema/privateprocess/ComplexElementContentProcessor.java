/*
 * Turns a type element into a Schema when its first xsd:element holds an inline complexType with a
 * sequence. processContent copies that element into a fresh xsd:schema document and transforms it
 * with a locator built from the type element's namespace prefixes. It then adds one import for
 * each schema location declared on the enclosing process definition. Failures are logged and give
 * null, and then no imports are added.
 */
package com.talnoro.tibco.bw.schema.privateprocess;

import com.talnoro.a3.tibco.aeutils.schema.AESchemaSource;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaElementFactory;
import com.talnoro.schema.spi.xsd.internal.XSDTransformer;
import com.talnoro.utils.throwable.GHException;
import com.talnoro.utils.xml.XMLUtils;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ComplexElementContentProcessor implements
		PrivateProcessSchemaTypeProcessor {

	@Override
	public boolean isContent(Element typeElement) {
		Element element = XMLUtils.getFirstChildElement(typeElement, "element", "http://www.w3.org/2001/XMLSchema");
		if (element == null) {
			return false;
		}
		Element complexType = XMLUtils.getFirstChildElement(element, "complexType",
				"http://www.w3.org/2001/XMLSchema");
		if (complexType == null) {
			return false;
		}
		if (XMLUtils.getFirstChildElement(complexType, "sequence",
				"http://www.w3.org/2001/XMLSchema") != null) {
			return true;
		}
		
		return false;
	}

	@Override
	public Schema processContent(Element typeElement, ProcessingContext context) {
		// This map is keyed by namespace URL and gives the prefix; the node locator and
		// X_addImports both use it, so they see the same prefixes.
		Map<String, String> urlToPrefix = TypeProcessorUtils.getXMLImportNamespaceDeclarations(typeElement);

		Schema ret = null;
		try {
			Document newDocument = PrivateProcessSchemaSource.newBuilderInstance().newDocument();
			X_createXMLSChema(newDocument, typeElement);
			ret = X_transform(urlToPrefix, newDocument);
		} catch (Exception e) {
			Logger.getLogger(ComplexElementContentProcessor.class.getName()).log(Level.WARNING, null, e);
		}
		
		if ( ret != null ) {
			// The parent of the type element is taken as the process definition; it must be an
			// Element because it is cast.
			X_addImports((Element) typeElement.getParentNode(), urlToPrefix, ret, context);
		}
		
		return ret;
	}

	private void X_createXMLSChema(Document document, Element typeElement) {
		Element schema = document.createElementNS("http://www.w3.org/2001/XMLSchema", "schema");
		Element element = XMLUtils.getFirstChildElement(typeElement, "element", "http://www.w3.org/2001/XMLSchema");
		if (element != null) {
			// importNode makes a deep copy owned by the new document; a node from the source
			// document could not be appended to it directly.
			Node importNode = document.importNode(element, true);
			schema.appendChild(importNode);
		}
		document.appendChild(schema);
	}

	private Schema X_transform(Map<String, String> urlToPrefix, Document document) {
		try {
			XSDTransformer transformer = new XSDTransformer();
			transformer.setExternalXSDNodeLocator(new PrivateProcessXSDNodeLocator(urlToPrefix));
			return transformer.transform(document);
		} catch (GHException e) {
			Logger.getLogger(ComplexElementContentProcessor.class.getName()).log(Level.WARNING, null, e);
			return null;
		}
	}

	private void X_addImports(Element processDef, Map<String, String> urlToPrefix, Schema ret, ProcessingContext context) {
		Map<String, String> importSchemaLocations = TypeProcessorUtils.getXMLImportSchemaLocations(processDef);
		for (Map.Entry<String, String> entry : importSchemaLocations.entrySet()) {
			String namespaceURL = entry.getKey();
			String prefix = urlToPrefix.get(namespaceURL);
			// A namespace that has a schema location but no declared prefix gets an empty prefix
			// rather than null.
			if (prefix == null) {
				prefix = "";
			}
			String schemaLocation = X_getSchemaLocation(entry, context);
			ret.getImports().addChild(SchemaElementFactory.createImport(prefix, namespaceURL, schemaLocation));
		}
	}

	private String X_getSchemaLocation(Map.Entry<String, String> entry, ProcessingContext context) {
		String schemaLocation = entry.getValue();
		PPImportType type = PPImportType.XML_REF;
		// A location whose schema source part matches the AE schema type text becomes an
		// XML_REF_AE import; every other location stays XML_REF.
		if (TypeProcessorUtils.getSchemaSourceNonType(schemaLocation).equals(AESchemaSource.SCHEMA_TYPE.text())) {
			type = PPImportType.XML_REF_AE;
		}
		
		String projectID = context.getProjectID(schemaLocation);
		schemaLocation = TypeProcessorUtils.createImportSchemaLocation(type, projectID, schemaLocation);
		return schemaLocation;
	}
	
	
	
}

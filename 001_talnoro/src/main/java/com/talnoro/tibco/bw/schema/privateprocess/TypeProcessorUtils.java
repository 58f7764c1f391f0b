package com.talnoro.tibco.bw.schema.privateprocess;

import com.talnoro.a3.tibco.aeutils.schema.AESchemaSource;
import com.talnoro.utils.xml.XMLUtils;
import com.talnoro.xml.Namespace;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;

public class TypeProcessorUtils {

	/**
	 * Find the XML schema imports of the ProcessDefinition that contains the supplied subElement.
	 *
	 * @param subElement an element of the process definition
	 * @return a map of namespace to schemaLocations
	 */
	public static Map<String, String> getXMLImportSchemaLocations(Element subElement) {
		return findImport(subElement, "http://www.w3.org/2001/XMLSchema", "schemaLocation");
	}

	/**
	 * Find the WSDL imports of the ProcessDefinition that contains the supplied subElement.
	 *
	 * @param subElement an element of the process definition
	 * @return a map of namespace to locations
	 */
	public static Map<String, String> getWSDLImportSchemaLocations(Element subElement) {
		return findImport(subElement, "http://schemas.xmlsoap.org/wsdl/", "location");
	}

	/**
	 * Find the namespace declarations of the ProcessDefinition that have a matching XML schema import.
	 *
	 * @param subElement an element of the process definition
	 * @return a map of namespace to prefix
	 */
	public static Map<String, String> getXMLImportNamespaceDeclarations(Element subElement) {
		// Keyed by namespace URI. Declared namespaces without an XML schema import are left out,
		// and the map is empty when there is no ProcessDefinition ancestor.
		Map<String, String> ret = new HashMap<>();

		Element processDef = findProcessDefinitionElement(subElement);
		if (processDef != null) {
			Map<String, String> imports = TypeProcessorUtils.getXMLImportSchemaLocations(processDef);
			Collection<Namespace> namespaceDeclarations = XMLUtils.getNamespaceDeclarations(processDef);
			for(Namespace namespace: namespaceDeclarations) {
				String prefix = namespace.getPrefix();
				String ns = namespace.getUri();
				if (imports.containsKey(ns)) {
					ret.put(ns, prefix);
				}
			}
		}

		return ret;
	}

	/**
	 * Create a schema location prefixed with the import type.
	 *
	 * @param type
	 *          the import type
	 * @param projectID
	 *          the project id, can be null
	 * @param schemaLocation
	 *          the schema location
	 * @return the prefixed schema location
	 */
	public static String createImportSchemaLocation(PPImportType type, String projectID, String schemaLocation){
		if ( projectID == null ) {
			return type.getPrefix() + " " + schemaLocation;
		}
		return type.getPrefix() + " ght://"+ projectID + schemaLocation;
	}

	/**
	 * De-prefix a schema location.
	 * @param prefixedSchemaLocation
	 * @return the schema location without the import type prefix
	 */
	public static String getSchemaLocationNoPrefix(String prefixedSchemaLocation) {
		PPImportType importType = getImportType(prefixedSchemaLocation);
		if ( importType != null ){
			// Skips the prefix and the space after it.
			return prefixedSchemaLocation.substring(importType.getPrefix().length() + 1);
		}
		return prefixedSchemaLocation;
	}

	/**
	 * Get the import type from a schema location. This is done by analysing
	 * the schema location prefix.
	 *
	 * @param prefixedSchemaLocation
	 * @return the import type; or null if not found
	 */
	public static PPImportType getImportType(String prefixedSchemaLocation) {
		// The first matching type in enum order wins. Null input is not handled.
		for (PPImportType type : PPImportType.values()) {
			if (prefixedSchemaLocation.startsWith(type.getPrefix() + " ")) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Get the project ID from a schema location. A schema location can either
	 * be a ght://&lt;ID&gt;/path-to/some.xsd or just the path (in which case
	 * the default project ID will be used).
	 *
	 * @param schemaLocation
	 * @param defaultProjectID
	 * @return the project ID
	 */
	public static String getProjectID(String schemaLocation, String defaultProjectID) {
		if( schemaLocation != null ) {
			if( schemaLocation.startsWith("ght://") ){
				String noProtocol = schemaLocation.substring("ght://".length());
				int indexOf = noProtocol.indexOf("/");
				if( indexOf != -1 ) {
					return noProtocol.substring(0, indexOf);
				}
			}
		}
		return defaultProjectID;
	}

	/**
	 * Get the path from a schema location. A schema location can either
	 * be a ght://&lt;ID&gt;/path-to/some.xsd or just the path (in which case
	 * the schema location will be returned).
	 *
	 * @param schemaLocation
	 * @return the resource path
	 */
	public static String getResourcePath(String schemaLocation) {
		if( schemaLocation != null ) {
			if( schemaLocation.startsWith("ght://") ){
				String noProtocol = schemaLocation.substring("ght://".length());
				int indexOf = noProtocol.indexOf("/");
				if( indexOf != -1 ) {
					return noProtocol.substring(indexOf);
				}
			}
		}
		return schemaLocation;
	}


	/**
	 * Maps the file extension to a schema source type name. Matching is case-sensitive, and
	 * unknown extensions give null.
	 */
	public static String getSchemaSourceNonType(String schemaLocation){
		if( schemaLocation == null)
			return null;
		if( schemaLocation.endsWith(".xsd")){
			return "xsd_schema";
		}
		if ( schemaLocation.endsWith(".wsdl")){
			return "wsdl_schema";
		}
		if ( schemaLocation.endsWith(".aeschema")){
			return AESchemaSource.SCHEMA_TYPE.text();
		}
		return null;
	}

	private static Map<String, String> findImport(Element subElement, final String importNamespace,
			final String locationAttribute) {
		Element processDef = findProcessDefinitionElement(subElement);
		Map<String, String> ret = new HashMap<>();
		if (processDef != null) {
			// One entry per import, keyed by its namespace attribute. A repeated namespace keeps
			// the last import's location.
			Collection<Element> imports = XMLUtils.getChildElements(processDef, "import", importNamespace);
			for (Element importE : imports) {
				ret.put(importE.getAttribute("namespace"), importE.getAttribute(locationAttribute));
			}
		}
		return ret;
	}

	/**
	 * Walks up through parents until it reaches the BW 2003 ProcessDefinition element, which is
	 * matched by both local name and namespace.
	 */
	private static Element findProcessDefinitionElement(Element subElement) {
		Element e = subElement;
		while (e != null
				&& !(StringUtils.equals(e.getLocalName(), "ProcessDefinition") && StringUtils.equals(e
						.getNamespaceURI(), "http://xmlns.tibco.com/bw/process/2003"))) {
			e = e.getParentNode() instanceof Element ? (Element) e.getParentNode() : null;
		}
		return e;
	}

}

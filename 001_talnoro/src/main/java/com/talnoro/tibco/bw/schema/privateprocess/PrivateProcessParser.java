/*
 * Parses a BusinessWorks private process definition into schemas for its start type, its end type
 * and each error schema. Each type element is handed to the shared list of content processors.
 * X_doPostProcessing then gives the first root a title built from the process ID and a role, and
 * rewrites the IDs under that root. Results go into a HashSet, so equal schemas collapse into one.
 */
package com.talnoro.tibco.bw.schema.privateprocess;

import com.talnoro.schema.Import;
import com.talnoro.schema.Root;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaElement;
import com.talnoro.schema.spi.xsd.internal.xsdnode.XSDType;
import com.talnoro.utils.throwable.GHException;
import com.talnoro.utils.xml.XMLUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.w3c.dom.Element;

public class PrivateProcessParser {

	/**
	 * Order matters: X_parseType uses the first processor whose isContent matches, so earlier
	 * entries win when several match; the list is public and can be changed.
	 */
	public static List<PrivateProcessSchemaTypeProcessor> contentProcessors = new ArrayList<PrivateProcessSchemaTypeProcessor>();

	static {
		contentProcessors.add(new EmptyContentProcessor());
		contentProcessors.add(new ComplexElementContentProcessor());
		contentProcessors.add(new ElementOfTypeContentProcessor());
		contentProcessors.add(new XMLElementRefContentProcessor());
		contentProcessors.add(new ChoiceContentProcessor());
		contentProcessors.add(new XMLGroupReferenceContentProcessor());
		contentProcessors.add(new AnyElementContentProcessor());
		contentProcessors.add(new WSDLMessageContentProcessor());
	}

	public static Set<Schema> parse(String privateProcessID, Element privateProcess, ProcessingContext context) throws GHException {

		Set<Schema> ret = new HashSet<Schema>();

		Schema startSchema = X_parseType(privateProcess, "startType", context);
		if (startSchema != null) {
			X_doPostProcessing(X_buildName(privateProcessID, "START"), startSchema);
			ret.add(startSchema);
		}

		Schema endSchema = X_parseType(privateProcess, "endType", context);
		if (endSchema != null) {
			X_doPostProcessing(X_buildName(privateProcessID, "END"), endSchema);
			ret.add(endSchema);
		}

		Collection<Schema> errorSchemas = X_parseErrorSchemas(privateProcess, context);
		for (Schema errorSchema : errorSchemas) {
			// Each error schema carries its element's local name, so a fault element named
			// "timeout" in process "P1" becomes "P1__ERROR_SCHEMA__timeout".
			X_doPostProcessing(X_buildName(privateProcessID, "ERROR_SCHEMA", errorSchema.getName()), errorSchema);
			ret.add(errorSchema);
		}

		return ret;
	}

	private static void X_doPostProcessing(String prefixReplacement, Schema schema) {
		Root root;
		try {
			// A schema without roots is left as it is.
			root = schema.getRoots().getChild(0);
		} catch (NoSuchElementException e) {
			return;
		}
		root.setTitle(prefixReplacement);
		
		String idPrefix = root.getID();
		// When the root ID starts with an import prefix followed by a colon, no IDs are rewritten.
		if (!X_isImportedRoot(schema.getImports().getChildrenRO(), idPrefix)) {
			String idPrefix2 = XSDType.ELEMENT.name() + "(" + idPrefix + ")";

			for (SchemaElement decsendant : schema.getDescendants()) {
				String id = decsendant.getID();
				// With root ID "Foo" and replacement "P1__START", "Foo/bar" becomes
				// "P1__START/bar" and "ELEMENT(Foo)" becomes "ELEMENT(P1__START)"; replaceFirst
				// treats the root ID as a regular expression.
				if (id != null && (id.startsWith(idPrefix) || id.startsWith(idPrefix2))) {
					String newID = id.replaceFirst(idPrefix, prefixReplacement);
					decsendant.setID(newID);
				}
			}
			return;
		}

	}

	private static boolean X_isImportedRoot(Iterable<Import> imports, String idPrefix) {

		for (Import i : imports) {
			if (idPrefix.startsWith(i.getPrefix() + ":")) {
				return true;
			}
		}
		return false;
	}

	private static Schema X_parseType(Element privateProcess, String type, ProcessingContext context)
			throws GHException {
		// Only the first child with this local name in the BusinessWorks process namespace is
		// used; null is returned when it is absent or no processor matches.
		Element typeElement = XMLUtils.getFirstChildElement(privateProcess, type,
				"http://xmlns.tibco.com/bw/process/2003");
		if (typeElement != null) {
			for (PrivateProcessSchemaTypeProcessor processor : contentProcessors) {
				if (processor.isContent(typeElement)) {
					return processor.processContent(typeElement, context);
				}
			}
		}
		return null;
	}

	private static Collection<Schema> X_parseErrorSchemas(Element privateProcess, ProcessingContext context) {
		List<Schema> ret = new ArrayList<Schema>();

		Element errorSchemas = XMLUtils.getFirstChildElement(privateProcess, "errorSchemas",
				"http://xmlns.tibco.com/bw/process/2003");

		Collection<Element> childElements = XMLUtils.getChildElements(errorSchemas);
		for (Element error : childElements) {
			// Unlike X_parseType, this loop does not stop at the first match, so every processor
			// that matches adds its non-null schema.
			for (PrivateProcessSchemaTypeProcessor processor : contentProcessors) {
				if (processor.isContent(error)) {
					Schema schema = processor.processContent(error, context);
					if (schema != null) {
						schema.setName(error.getLocalName());
						ret.add(schema);
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Joins the parts with "__" between them, so ("P1", "END") gives "P1__END" and a single part
	 * is returned as is.
	 */
	private static String X_buildName(String... parts) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			b.append(parts[i]);

			if (i + 1 < parts.length) {
				b.append("__");
			}
		}
		return b.toString();
	}

}

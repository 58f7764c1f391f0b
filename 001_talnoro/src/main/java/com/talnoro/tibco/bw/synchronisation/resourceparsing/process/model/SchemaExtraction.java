/*
 * Resolves an activity's ref configuration value, a prefixed name such as p:Order, to the
 * synchronised schema item and a root element name. The prefix is looked up in the process's
 * prefix map to get a namespace. That namespace is looked up in the imports map to get a schema
 * location, with a parsed XSD of that target namespace as fallback.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model;

import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.xsd.XSDObject;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.FileUtilities;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class SchemaExtraction {
	
	private static final String REF = "ref";
	
	/**
	 * Returns {schemaPath, rootName}, or two empty strings when there is no ref or no schema
	 * location is found.
	 */
	public static String[] getSchemaNameAndRootFromRef(final ProcessActivity activity, final Map<String, String> imports, final Map<String, String> schemas, String processPath, final RepoNodeParserContext context) {
		String outputSchemaForStarter = (String) activity.saveState().getConfigurationDetails().get(REF);
		if (outputSchemaForStarter == null) {
			return new String[]{"", ""};
		}
		String[] namespaceParts = outputSchemaForStarter.split(":"); //$NON-NLS-1$
		String schemaNamespace = schemas.get(namespaceParts[0]);
		String schemaLocation = imports.get(schemaNamespace);
		
		// Fallback for a known namespace that is not imported: the first XSDObject whose target
		// namespace matches supplies the location, which is its managed object ID without the
		// extension.
		if (schemaLocation == null && schemaNamespace != null) {
			Map <String,Object> internalObjectsMap = context.getInternalObjects();
			Collection<Object> internalObjects = internalObjectsMap.values();
			Iterator<Object> iter = internalObjects.iterator();
			while (iter.hasNext()) {
				Object internalObject = iter.next();
				if (internalObject instanceof XSDObject) {
					XSDObject xsdObject = (XSDObject)internalObject;
					if (schemaNamespace.equals(xsdObject.getTargetNamespace())) {
						schemaLocation = FileUtilities.trimExtension(xsdObject.getManagedObjectID());
						break;
					}
				}
			}
		}

		// An unknown prefix also ends here, since a null namespace skips the fallback; the message
		// is filed against the process path with a leading slash.
		if (schemaLocation == null) {
			if (!processPath.startsWith("/")) {
				processPath = "/"+processPath;
			}
			context.addMessage(processPath, 2, MessageFormat.format(GHMessages.SchemaExtraction_schemaReferencedNotFound, schemaNamespace));
			return new String[]{"", ""};
		}

		SyncSourceItem syncTargetItem = context.getLogicalSyncSourceItemForPath(schemaLocation);
	    String schemaPath = syncTargetItem.getItemID();

	    // The local part after the colon becomes the root name.
	    String rootName = namespaceParts[1];
		// If the XSD at this location has an overriding namespace name, the root gets that name as
		// prefix, or tns: when the name is empty. Example: ref p:Order with an empty override
		// gives tns:Order.
		for (Object object : context.getInternalObjectsOfClass(XSDObject.class)) {
			XSDObject info = (XSDObject)object;
			String managedObjectID = BWUtils.getFullPath(info.getManagedObjectID());
			if (managedObjectID.equals(schemaLocation)) {
				String overridingNamespaceName = info.getOverridingNamespaceName();
				if (overridingNamespaceName != null) {
					if (overridingNamespaceName.equals("")) {
						rootName = "tns:" + rootName;
					} else if (!overridingNamespaceName.equals("")) {
						rootName = overridingNamespaceName + ":" + rootName;
					}
				}
				break;
			}
		}
	    return new String[]{schemaPath, rootName};

	}
	
}

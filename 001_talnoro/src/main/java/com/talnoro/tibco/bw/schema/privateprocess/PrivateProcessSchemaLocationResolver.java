/*
 * Resolves imports found in private-process schemas, first to a schema source ID and then to a
 * definition inside that schema. TypeProcessorUtils reads the prefix of the import's schema
 * location and sorts it into one of three kinds. resolve gets the source ID through
 * getSchemaSourceID, fetches that schema from the static provider, and then looks up the
 * definition in the way that suits the kind. An unrecognised kind or a schema that isn't found
 * gives null.
 */
package com.talnoro.tibco.bw.schema.privateprocess;

import com.talnoro.a3.path.QNameUtils;
import com.talnoro.a3.tibco.aeutils.schema.AESchemaSource;
import com.talnoro.ghTester.schema.SchemaSourceIDMapper;
import com.talnoro.ghTester.schema.SchemaSourceIDMapperRegistry;
import com.talnoro.schema.Definition;
import com.talnoro.schema.Import;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaLocationResolver;
import com.talnoro.schema.StaticSchemaProvider;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.schema.AbstractSchemaTypeParser;

public class PrivateProcessSchemaLocationResolver implements SchemaLocationResolver {

	/**
	 * BW project ID, used as the fallback project for XML references and as the key for the AE
	 * schema source ID.
	 */
	private final String m_bwProjectID;

	public PrivateProcessSchemaLocationResolver(String bwProjectID) {
		m_bwProjectID = bwProjectID;
	}

	@Override
	public String getSchemaSourceID(Import schemaImport) {
		String prefixedSchemaLocation = schemaImport.getSchemaLocation();
		// A null kind means the location carries no recognised prefix, so the import has no source
		// ID.
		PPImportType importType = TypeProcessorUtils.getImportType(prefixedSchemaLocation);
		if(importType == null) {
			return null;
		}

		switch (importType) {
		case WSDLMSG:
			return X_getWSDLMsgRefSourceID(prefixedSchemaLocation);
		case XML_REF_AE:
			return X_getAERefSourceID();
		case XML_REF:
			return X_getXMLRefSourceID(prefixedSchemaLocation);

		default:
			break;
		}
		return null;
	}

	@Override
	public Definition resolve(Import schemaImport, String localID) {
		PPImportType importType = TypeProcessorUtils.getImportType(schemaImport.getSchemaLocation());
		if(importType == null) {
			return null;
		}

		// getSchemaSourceID reads the import type from the location a second time to build the ID
		// that the provider is keyed on.
		Schema schema = StaticSchemaProvider.getSchemaProvider().getSchema(getSchemaSourceID(schemaImport));
		if(schema == null) {
			return null;
		}
		switch (importType) {
		case WSDLMSG:
			return X_resolveWSDLMsgRef(localID, schema);
		case XML_REF_AE:
			return X_resolveAERef(localID, schema);
		case XML_REF:
			return X_resolveXMLRef(schemaImport, localID, schema);
		default:
			break;
		}
		return null;
	}

	private String X_getXMLRefSourceID(String prefixedSchemaLocation) {
		String schemalocation = TypeProcessorUtils.getSchemaLocationNoPrefix(prefixedSchemaLocation);
		String projectID = TypeProcessorUtils.getProjectID(schemalocation, m_bwProjectID);
		String resourcePath = TypeProcessorUtils.getResourcePath(schemalocation);
		// The repository path is the resource path with ".bin" appended, and it is passed on with
		// the project ID and source type to build the ID.
		String repoPath = resourcePath + ".bin";
		String sourceType = TypeProcessorUtils.getSchemaSourceNonType(resourcePath);
		return AbstractSchemaTypeParser.getSchemaSourceID(
				projectID,
				repoPath,
				sourceType);
	}

	/**
	 * Takes no location: every AE reference maps to the single AE schema source of this BW
	 * project.
	 */
	private String X_getAERefSourceID() {
		SchemaSourceIDMapper schemaSourceIDGenerator = SchemaSourceIDMapperRegistry.get(AESchemaSource.SCHEMA_TYPE);
		return schemaSourceIDGenerator.getSchemaSourceID(m_bwProjectID);
	}

	/**
	 * WSDL message references build their source ID the same way as XML references; only the
	 * definition lookup differs.
	 */
	private String X_getWSDLMsgRefSourceID(String prefixedSchemaLocation) {
		return X_getXMLRefSourceID(prefixedSchemaLocation);
	}

	private Definition X_resolveXMLRef(Import schemaImport, String localID, Schema schema) {
		// The lookup key is a qualified name made from the import's namespace and the local ID.
		return schema.getDefinitions().getChild(schema.getQNameProvider(), QNameUtils.getQName(schemaImport.getNamespace(), localID));
	}

	private Definition X_resolveAERef(String localID, Schema schema) {
		return schema.getDefinitions().getChildByIDThenByName(localID);
	}

	/**
	 * Message definitions are matched by an ID ending in "__" plus localID, and the first match in
	 * child order wins. With localID "Req", "svc__Req" matches but "svc_Req" does not.
	 */
	private Definition X_resolveWSDLMsgRef(String localID, Schema schema) {
		for(Definition d : schema.getDefinitions().getChildrenRO()) {
			if(d.getID().endsWith("__" + localID)) {
				return d;
			}
		}
		return null;
	}

}

package com.talnoro.schema;

/**
 * Stand-in for the host tool's resolver of a schema's imports: the schema source an import names,
 * and the definition of that source a reference through the import finds.
 */
public interface SchemaLocationResolver {

	/** The ID of the source the import names, or null. */
	String getSchemaSourceID(Import schemaImport);

	/** The definition with the local ID in the imported schema, or null. */
	Definition resolve(Import schemaImport, String localID);
}

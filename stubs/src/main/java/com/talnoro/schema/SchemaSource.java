package com.talnoro.schema;

/**
 * Stand-in for the host tool's schema source: it builds the schema with its ID, and can be told
 * that what it built is out of date.
 */
public interface SchemaSource {

	String getID();

	SchemaType getType();

	/** The source's schema, built (again, unless the source keeps it) now. */
	Schema getSchema(SchemaWarningHandler warningHandler) throws Exception;

	void setStale();
}

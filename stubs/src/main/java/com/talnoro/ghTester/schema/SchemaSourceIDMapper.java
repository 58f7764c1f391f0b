package com.talnoro.ghTester.schema;

/**
 * Stand-in for the host tool's mapping from an application item's ID to the ID of the schema
 * source that item gives a schema type.
 */
public interface SchemaSourceIDMapper {

	String getSchemaSourceID(String applicationItemID);
}

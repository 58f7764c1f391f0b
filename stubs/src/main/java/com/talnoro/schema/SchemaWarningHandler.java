package com.talnoro.schema;

/**
 * Stand-in for the host tool's receiver of the warnings a schema source finds while it builds a
 * schema.
 */
public interface SchemaWarningHandler {

	void warning(String message);
}

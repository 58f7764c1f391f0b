package com.talnoro.schema;

/**
 * Stand-in for the host tool's access to its one schema provider.
 */
public final class StaticSchemaProvider {

	private static final SchemaProvider PROVIDER = new SchemaProvider();

	private StaticSchemaProvider() {
	}

	public static SchemaProvider getSchemaProvider() {
		return PROVIDER;
	}
}

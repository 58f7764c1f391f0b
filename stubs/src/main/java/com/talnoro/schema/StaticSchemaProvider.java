package com.talnoro.schema;

/**
 * Stand-in for the host tool's schema provider shared by the whole workspace.
 */
public final class StaticSchemaProvider {

	private static final SchemaProvider s_provider = new SchemaProvider();

	private StaticSchemaProvider() {
	}

	public static SchemaProvider getSchemaProvider() {
		return s_provider;
	}
}

package com.talnoro.schema;

import java.io.File;
import java.net.URI;

/**
 * Stand-in for the host tool's access to its one schema provider.
 */
public final class StaticSchemaProvider {

	private static final SchemaProvider PROVIDER = new SchemaProvider();
	private static URI s_relativeURI = new File("").getAbsoluteFile().toURI();

	private StaticSchemaProvider() {
	}

	public static SchemaProvider getSchemaProvider() {
		return PROVIDER;
	}

	/** The URI relative schema locations are resolved against: the project's, the working folder's until one is set. */
	public static URI getRelativeURI() {
		return s_relativeURI;
	}

}

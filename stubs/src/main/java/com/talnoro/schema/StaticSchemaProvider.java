package com.talnoro.schema;

import java.net.URI;

/**
 * Stand-in for the host tool's access to its one schema provider.
 */
public final class StaticSchemaProvider {

	private static final SchemaProvider PROVIDER = new SchemaProvider();
	private static URI s_relativeURI;

	private StaticSchemaProvider() {
	}

	public static SchemaProvider getSchemaProvider() {
		return PROVIDER;
	}

	/** The URI relative schema locations are resolved against (the project's); null when none is set. */
	public static URI getRelativeURI() {
		return s_relativeURI;
	}

	public static void setRelativeURI(URI relativeURI) {
		s_relativeURI = relativeURI;
	}
}

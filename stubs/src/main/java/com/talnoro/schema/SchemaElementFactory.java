package com.talnoro.schema;

/**
 * Stand-in for the host tool's factory of schema elements.
 */
public final class SchemaElementFactory {

	private SchemaElementFactory() {
	}

	public static Schema createSchema() {
		return new Schema();
	}

	public static Definition createDefinition() {
		return new Definition();
	}

	public static AssocDef createAssocDef() {
		return new AssocDef();
	}

	/** A root at the definition with the ID. */
	public static Root createRoot(String id) {
		return new Root(id);
	}

	public static Import createImport(String prefix, String namespace, String schemaLocation) {
		return new Import(prefix, namespace, schemaLocation);
	}
}

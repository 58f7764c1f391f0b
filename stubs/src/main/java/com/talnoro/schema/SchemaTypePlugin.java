package com.talnoro.schema;

import com.talnoro.schema.gui.roots.ISchemaRootSelectableFactory;

/**
 * Stand-in for the host tool's extension that adds a schema type: the type, its descriptor,
 * whether users may add sources of it, the maker of its root selection panel, and the type it is
 * a kind of.
 */
public class SchemaTypePlugin {

	public static final String EXTENSION_POINT_ID = "com.talnoro.schema.schematype";

	private final SchemaType m_type;
	private final SchemaTypeDescriptor m_descriptor;
	private final boolean m_userCreatable;
	private final ISchemaRootSelectableFactory m_rootSelectableFactory;
	private SchemaType m_superType;

	/** A type whose roots are chosen in the host's own panel. */
	public SchemaTypePlugin(SchemaType type, SchemaTypeDescriptor descriptor, boolean userCreatable) {
		this(type, descriptor, userCreatable, null);
	}

	public SchemaTypePlugin(SchemaType type, SchemaTypeDescriptor descriptor, boolean userCreatable, ISchemaRootSelectableFactory rootSelectableFactory) {
		m_type = type;
		m_descriptor = descriptor;
		m_userCreatable = userCreatable;
		m_rootSelectableFactory = rootSelectableFactory;
	}

	public SchemaTypePlugin superType(SchemaType superType) {
		m_superType = superType;
		return this;
	}

	public SchemaType getType() {
		return m_type;
	}

	public SchemaTypeDescriptor getDescriptor() {
		return m_descriptor;
	}

	/** The maker of the type's root picker, or null for the host's own. */
	public ISchemaRootSelectableFactory getRootSelectableFactory() {
		return m_rootSelectableFactory;
	}

}

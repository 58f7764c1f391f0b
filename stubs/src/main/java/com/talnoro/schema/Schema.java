package com.talnoro.schema;

import java.util.ArrayList;
import java.util.List;

import com.talnoro.xml.QName;

/**
 * Stand-in for the host tool's schema: a name, its definitions (the types) and its roots (the
 * entry points a message can be made from), the imports and scalars, the target namespace its
 * definitions are named in, and the resolver of its imports.
 */
public class Schema {

	private final Definitions m_definitions = new Definitions();
	private final Roots m_roots = new Roots(m_definitions);
	private String m_name;
	private final List<String> m_warnings = new ArrayList<String>();

	Schema() {
	}

	/** What building the schema found wrong, kept with it. */
	public List<String> getWarnings() {
		return m_warnings;
	}

	public Definitions getDefinitions() {
		return m_definitions;
	}

	public Roots getRoots() {
		return m_roots;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	private final Imports m_imports = new Imports();
	private final Scalars m_scalars = new Scalars();
	private String m_targetNamespace;
	private SchemaLocationResolver m_schemaLocationResolver;

	public Imports getImports() {
		return m_imports;
	}

	public Scalars getScalars() {
		return m_scalars;
	}

	/** The definitions with their children, the roots and the scalars. */
	public List<SchemaElement> getDescendants() {
		List<SchemaElement> descendants = new ArrayList<SchemaElement>();
		for (Definition definition : m_definitions.getChildrenRO()) {
			descendants.add(definition);
			descendants.addAll(definition.getChildrenRO());
		}
		descendants.addAll(m_roots.getChildrenRO());
		descendants.addAll(m_scalars.getChildrenRO());
		return descendants;
	}

	public void setTargetNamespace(String targetNamespace) {
		m_targetNamespace = targetNamespace;
	}

	/** A definition's name in the schema's target namespace. */
	public QNameProvider getQNameProvider() {
		return new QNameProvider() {
			@Override
			public QName getQName(Definition definition) {
				return new QName(m_targetNamespace, definition.getName());
			}
		};
	}

	public void setSchemaLocationResolver(SchemaLocationResolver schemaLocationResolver) {
		m_schemaLocationResolver = schemaLocationResolver;
	}
}

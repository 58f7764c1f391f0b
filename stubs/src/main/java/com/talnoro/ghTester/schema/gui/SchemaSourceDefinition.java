package com.talnoro.ghTester.schema.gui;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.gui.AbstractEditableResource;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.ResourceDeserialisationContext;
import com.talnoro.ghTester.project.core.Project;

/**
 * Stand-in for the host tool's schema source resource of a given schema resource type (such as
 * "xsd_schema"): the settings the schema source is made from (its id, uri and source type). The
 * plain host has no identity or proxy settings for the source's location, so those are null.
 */
public class SchemaSourceDefinition extends AbstractEditableResource {

	private final String m_type;
	private final Config m_sourceState = new SimpleXMLConfig("schemaSourceConfig");

	public SchemaSourceDefinition(Project project, String type) {
		super(project);
		m_type = type;
	}

	public void restoreSchemaSourceState(Config config) {
		m_sourceState.clear();
		config.copyTo(m_sourceState);
	}

	public Config saveSchemaSourceState() {
		return m_sourceState;
	}

	public Object getIdentityProvider() {
		return null;
	}

	public Object getProxyDefinition() {
		return null;
	}

	@Override
	public String getType() {
		return m_type;
	}

	@Override
	public EditableResource create(Project project) {
		return new SchemaSourceDefinition(project, m_type);
	}

	@Override
	public void saveResourceState(Config config) {
		config.clear();
		m_sourceState.copyTo(config);
	}

	@Override
	public void restoreResourceState(Config config, ResourceDeserialisationContext context) {
		restoreSchemaSourceState(config);
	}

	/** The location of the schema. */
	@Override
	public String getDisplayDescription() {
		return m_sourceState.getString("uri", m_type);
	}
}

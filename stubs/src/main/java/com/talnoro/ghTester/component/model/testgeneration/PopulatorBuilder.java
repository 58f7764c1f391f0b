package com.talnoro.ghTester.component.model.testgeneration;

import com.talnoro.ghTester.component.model.EditableRecordable;
import com.talnoro.ghTester.resources.gui.messageactioneditor.WorkspaceSettings;
import com.talnoro.schema.SchemaProvider;

/**
 * Stand-in for the host tool's settings of a test generation: the operation the steps are made
 * for, the message editor settings of the first and last step, and the schemas to use.
 */
public class PopulatorBuilder {

	private final EditableRecordable m_recordable;
	private WorkspaceSettings m_startSettings;
	private WorkspaceSettings m_endSettings;
	private SchemaProvider m_schemaProvider;

	public PopulatorBuilder(EditableRecordable recordable) {
		m_recordable = recordable;
	}

	public PopulatorBuilder startSettings(WorkspaceSettings settings) {
		m_startSettings = settings;
		return this;
	}

	public PopulatorBuilder endSettings(WorkspaceSettings settings) {
		m_endSettings = settings;
		return this;
	}

	public PopulatorBuilder schemaProvider(SchemaProvider schemaProvider) {
		m_schemaProvider = schemaProvider;
		return this;
	}

	public EditableRecordable getRecordable() {
		return m_recordable;
	}

	public SchemaProvider getSchemaProvider() {
		return m_schemaProvider;
	}
}

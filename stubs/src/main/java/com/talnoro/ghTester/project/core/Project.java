package com.talnoro.ghTester.project.core;

import com.talnoro.ghTester.applicationmodel.ApplicationModel;
import com.talnoro.ghTester.applicationmodel.IApplicationModel;
import com.talnoro.schema.SchemaProvider;
import com.talnoro.tags.DefaultTagDataStore;
import com.talnoro.tags.TagDataStore;

/**
 * Stand-in for the host tool's project: its root folder, its tags, its application model and its
 * schema provider.
 */
public class Project {

	private final String m_rootPath;
	private final TagDataStore m_tagDataStore;
	private final IApplicationModel m_applicationModel = new ApplicationModel();
	private final SchemaProvider m_schemaProvider = new SchemaProvider();

	public Project(String rootPath) {
		m_rootPath = rootPath;
		m_tagDataStore = new DefaultTagDataStore();
		m_tagDataStore.setValue(TagDataStore.PROJECT_ROOT_TAG, rootPath);
	}

	public String getProjectRootPath() {
		return m_rootPath;
	}

	public TagDataStore getTagDataStore() {
		return m_tagDataStore;
	}

	public IApplicationModel getApplicationModel() {
		return m_applicationModel;
	}

	public SchemaProvider getSchemaProvider() {
		return m_schemaProvider;
	}
}

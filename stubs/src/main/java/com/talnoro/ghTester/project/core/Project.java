package com.talnoro.ghTester.project.core;

import java.util.UUID;

import com.talnoro.a3.a3utils.TransportManager;
import com.talnoro.ghTester.applicationmodel.ApplicationModel;
import com.talnoro.ghTester.applicationmodel.IApplicationModel;
import com.talnoro.jdbc.DbConnectionPool;
import com.talnoro.schema.SchemaProvider;
import com.talnoro.tags.DefaultTagDataStore;
import com.talnoro.tags.TagDataStore;

/**
 * Stand-in for the host tool's project: its root folder, its tags, its application model, its
 * schema provider, its transport manager and its results database (an H2 database of its own).
 */
public class Project {

	private final String m_rootPath;
	private final TagDataStore m_tagDataStore;
	private final IApplicationModel m_applicationModel = new ApplicationModel();
	private final SchemaProvider m_schemaProvider = new SchemaProvider();
	private final TransportManager m_transportManager = new TransportManager();
	private final DbConnectionPool m_dbConnectionPool = new DbConnectionPool("project-" + UUID.randomUUID());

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

	public TransportManager getTransportManager() {
		return m_transportManager;
	}

	public DbConnectionPool getDbConnectionPool() {
		return m_dbConnectionPool;
	}
}

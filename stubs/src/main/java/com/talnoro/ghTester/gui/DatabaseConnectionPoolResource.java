package com.talnoro.ghTester.gui;

import com.talnoro.config.Config;
import com.talnoro.ghTester.project.ProjectDBConnectionPoolParameters;
import com.talnoro.ghTester.project.core.Project;

/**
 * Stand-in for the host tool's database connection resource (a physical resource): the pool
 * settings of a database, saved as the values driver, url, user and maxConnections.
 */
public class DatabaseConnectionPoolResource extends AbstractEditableResource {

	public static final String TEMPLATE_TYPE = "database_connection_resource";

	private ProjectDBConnectionPoolParameters m_parameters;

	public DatabaseConnectionPoolResource(Project project) {
		super(project);
	}

	public ProjectDBConnectionPoolParameters getParameters() {
		return m_parameters;
	}

	public void setParameters(ProjectDBConnectionPoolParameters parameters) {
		m_parameters = parameters;
	}

	@Override
	public String getType() {
		return TEMPLATE_TYPE;
	}

	@Override
	public EditableResource create(Project project) {
		return new DatabaseConnectionPoolResource(project);
	}

	@Override
	public void saveResourceState(Config config) {
		if (m_parameters != null) {
			config.set("driver", m_parameters.getDriverClass());
			config.set("url", m_parameters.getURL());
			config.set("user", m_parameters.getUser());
			config.set("maxConnections", m_parameters.getMaxConnections());
		}
	}

	@Override
	public void restoreResourceState(Config config, ResourceDeserialisationContext context) {
		m_parameters = new ProjectDBConnectionPoolParameters(getProject(), config.getString("driver"), config.getString("url"),
				config.getString("user"), null, null, config.getString("maxConnections"));
	}

	/** The database URL, or the type while no settings are given. */
	@Override
	public String getDisplayDescription() {
		return m_parameters != null ? m_parameters.getURL() : getType();
	}
}

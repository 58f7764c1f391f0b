package com.talnoro.ghTester.project;

import java.util.Properties;

import com.talnoro.ghTester.project.core.Project;
import com.talnoro.utils.password.Password;

/**
 * Stand-in for the host tool's settings of a database connection pool of a project: the JDBC
 * driver class, URL, user, password, extra connection properties and the most connections.
 */
public class ProjectDBConnectionPoolParameters {

	private final Project m_project;
	private final String m_driverClass;
	private final String m_url;
	private final String m_user;
	private final Password m_password;
	private final Properties m_properties;
	private final String m_maxConnections;

	public ProjectDBConnectionPoolParameters(Project project, String driverClass, String url, String user, Password password, Properties properties, String maxConnections) {
		m_project = project;
		m_driverClass = driverClass;
		m_url = url;
		m_user = user;
		m_password = password;
		m_properties = properties;
		m_maxConnections = maxConnections;
	}

	public Project getProject() {
		return m_project;
	}

	public String getDriverClass() {
		return m_driverClass;
	}

	public String getURL() {
		return m_url;
	}

	public String getUser() {
		return m_user;
	}

	public Password getPassword() {
		return m_password;
	}

	public Properties getProperties() {
		return m_properties;
	}

	public String getMaxConnections() {
		return m_maxConnections;
	}
}

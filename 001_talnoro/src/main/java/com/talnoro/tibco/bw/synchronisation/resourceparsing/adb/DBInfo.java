/*
 * Holds the connection settings read for a database adapter as string fields and turns them into
 * connection-pool parameters for a database resource. The setters and getters only store and
 * return the fields. populateResource reads the stored driver and URL, lets a translator from the
 * driver manager rewrite both when one is registered for that driver, and then installs the result
 * on the resource. The parameters it builds carry an empty user, a null password and an empty
 * max-connections value.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.adb;

import com.talnoro.ghTester.gui.DatabaseConnectionPoolResource;
import com.talnoro.ghTester.project.ProjectDBConnectionPoolParameters;
import com.talnoro.tibco.bw.databasedrivers.model.TIBCODatabaseDriverManager;
import com.talnoro.tibco.bw.databasedrivers.model.TIBCODatabaseDriverTranslator;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.AbstractAdaptorPropertyBucket;
import com.talnoro.utils.password.Password;

public class DBInfo extends AbstractAdaptorPropertyBucket {
	private String m_lastDBType;
	private String m_vendor;
	private String m_name;
	private String m_user;
	private String m_driver;
	private String m_url;
	private String m_dbmsType;
	private String m_password;

	public void setLastDBType(String lastDBType) {
		m_lastDBType = lastDBType;
	}

	public String getLastDBType() {
		return m_lastDBType;
	}

	public void setVendor(String vendor) {
		m_vendor = vendor;
	}

	public String getVendor() {
		return m_vendor;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public void setUser(String user) {
		m_user = user;
	}

	public String getUser() {
		return m_user;
	}

	public void setDriver(String driver) {
		m_driver = driver;
	}

	public String getDriver() {
		return m_driver;
	}

	public void setURL(String url) {
		m_url = url;
	}

	public String getUrl() {
		return m_url;
	}

	public void setDBMSType(String dbmsType) {
		m_dbmsType = dbmsType;
	}

	public String getDBMSType() {
		return m_dbmsType;
	}

	public void setPassword(String password) {
		m_password = password;
	}

	public String getPassword() {
		return m_password;
	}

	public void populateResource(DatabaseConnectionPoolResource dbResource) {

		String driverClass = getDriver();
		String url = getUrl();
		String user = "";
		Password password = null;
		String maxConnections = "";

		// The translator is looked up by the stored driver class name. When none is found the
		// lookup yields null, and the raw driver and URL are then passed on unchanged.
		TIBCODatabaseDriverTranslator translator = TIBCODatabaseDriverManager.getInstance().getTranslator(driverClass);
		if (translator != null) {
			// The translator supplies the driver class to use in place of the stored one.
			driverClass = translator.getDriver();
		}

		if (translator != null) {
			// The stored URL is handed to the translator, and the location it returns replaces the
			// URL in the parameters.
			url = translator.getLocation(url);
		}

		// The resource's own project is used, so the parameters belong to the same project as the
		// resource they are set on.
		ProjectDBConnectionPoolParameters params = new ProjectDBConnectionPoolParameters( dbResource.getProject(), driverClass, url, user, password, null, maxConnections );

		// Parameters set here take the place of whatever the resource held before this call.
		dbResource.setParameters(params);
	}
}

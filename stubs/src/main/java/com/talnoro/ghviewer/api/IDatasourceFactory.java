/**
 * Stand-in for the host viewer's IDatasourceFactory: what a plug-in hands the host for one kind of
 * datasource (its datasource, config panel and browser branch, its name and table prefix).
 */
package com.talnoro.ghviewer.api;

import com.talnoro.config.ConfigException;

public interface IDatasourceFactory {

	/** The extension point under which a plug-in hands the host a datasource factory. */
	String EXTENSION_POINT_ID = "com.talnoro.ghviewer.datasource";

	IDatasourceBrowserBranch createBrowserBranch();

	IDatasourceConfigPanel createConfigPanel() throws ConfigException;

	IDatasource createDatasource() throws ConfigException;

	String getDatasourceName();

	String getTablePrefix();
}

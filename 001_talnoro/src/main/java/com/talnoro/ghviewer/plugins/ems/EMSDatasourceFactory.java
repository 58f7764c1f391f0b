/*
 * Connects the EMS plugin to the viewer's datasource API: each create method returns a new browser
 * branch, config panel or datasource, and the two getters report a fixed name and table prefix.
 */
package com.talnoro.ghviewer.plugins.ems;

import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.api.IDatasource;
import com.talnoro.ghviewer.api.IDatasourceBrowserBranch;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.IDatasourceFactory;

public class EMSDatasourceFactory implements IDatasourceFactory {

	/**
	 * Public so that EMSProbeConfigFactory can name its root config with the same value.
	 */
	public static final String DATASOURCE_NAME = "EMSDatasource";

	private static final String TABLE_PREFIX = "ems_";

	@Override
	public IDatasourceBrowserBranch createBrowserBranch() {
		return new EMSDatasourceBrowserBranch();
	}

	@Override
	public IDatasourceConfigPanel createConfigPanel() throws ConfigException {
		return new EMSDatasourceConfigPanel();
	}

	@Override
	public IDatasource createDatasource() throws ConfigException {
		return new EMSDatasource();
	}

	@Override
	public String getDatasourceName() {
		return DATASOURCE_NAME;
	}

	@Override
	public String getTablePrefix() {
		return TABLE_PREFIX;
	}
}

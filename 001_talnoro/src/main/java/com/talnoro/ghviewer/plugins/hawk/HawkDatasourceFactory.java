/*
 * Plugs the Hawk data source into the viewer: it returns a new browser branch, config panel or
 * data source on each call and reports the data source name and the "hawk" table prefix.
 */
package com.talnoro.ghviewer.plugins.hawk;

import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.api.IDatasource;
import com.talnoro.ghviewer.api.IDatasourceBrowserBranch;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.IDatasourceFactory;
import com.talnoro.ghviewer.plugins.hawk.gui.HawkDatasourceConfigPanel;

public class HawkDatasourceFactory implements IDatasourceFactory {

	/** The identity of this plugin. */
	public static final String PLUGIN_ID = "ghviewer.plugin.hawk";//$NON-NLS-1$

	public static final String DATASOURCE_NAME = "HawkDatasource"; //$NON-NLS-1$
	/**
	 * The browser branch reads from "hawkhawkagent_mrv", a table name that begins with this
	 * prefix.
	 */
	private static final String TABLE_PREFIX = "hawk";  //$NON-NLS-1$
	
	public HawkDatasourceFactory() {
	}

	@Override 
	public IDatasourceBrowserBranch createBrowserBranch() {
		return new HawkDatasourceBrowserBranch();
	}

	@Override
    public IDatasourceConfigPanel createConfigPanel() throws ConfigException {
		return new HawkDatasourceConfigPanel();
	}

	@Override
    public IDatasource createDatasource() throws ConfigException {
		return new HawkDatasource();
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

/*
 * Builds the RVRD plug-in's parts: each create call returns a new browser branch, config panel or
 * datasource. It also reports the plug-in's fixed name and table prefix.
 */
package com.talnoro.ghviewer.plugins.rvrd;

import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.api.IDatasource;
import com.talnoro.ghviewer.api.IDatasourceBrowserBranch;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.IDatasourceFactory;

public class RVRDDatasourceFactory implements IDatasourceFactory {

    /**
     * Returned by getTablePrefix.
     */
    private static final String TABLE_PREFIX = "rvrd_";

    /**
     * Also used by RVRDProbeConfigFactory as the name of each probe config.
     */
    public static final String DATASOURCE_NAME = "RVRDDatasource";

    @Override
	public IDatasourceBrowserBranch createBrowserBranch() {
        return new RVRDDatasourceBrowserBranch();
    }

    @Override
	public IDatasourceConfigPanel createConfigPanel() throws ConfigException {
        return new RVRDDatasourceConfigPanel();
    }

    @Override
	public IDatasource createDatasource() throws ConfigException {
        return new RVRDDatasource();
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

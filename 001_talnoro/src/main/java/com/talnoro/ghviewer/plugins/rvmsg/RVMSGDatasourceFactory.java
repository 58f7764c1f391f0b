/*
 * Serves as the plugin's factory. Each create method returns a new datasource, config panel or
 * browser branch on every call. It reports the fixed name "RVMSGDatasource" and an empty table
 * prefix.
 */
package com.talnoro.ghviewer.plugins.rvmsg;

import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.api.IDatasource;
import com.talnoro.ghviewer.api.IDatasourceBrowserBranch;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.IDatasourceFactory;
import com.talnoro.ghviewer.plugins.rvmsg.gui.RVMSGDatasourceConfigPanel;

public class RVMSGDatasourceFactory implements IDatasourceFactory {

    /**
     * Also used by RVMSGHawkProbeConfigFactory as the root name of the config it creates, so the
     * two names stay in step.
     */
    public static final String DATASOURCE_NAME = "RVMSGDatasource";

    /**
     * An empty string, so table names get no extra prefix from this datasource.
     */
    private static final String TABLE_PREFIX = "";

    /*
     * (non-Javadoc)
     * @see com.talnoro.ghviewer.api.IDatasourceFactory#createBrowserBranch()
     */
    public IDatasourceBrowserBranch createBrowserBranch() {
        return new RVMSGDatasourceBrowserBranch();
    }

    /*
     * (non-Javadoc)
     * @see com.talnoro.ghviewer.api.IDatasourceFactory#createConfigPanel()
     */
    public IDatasourceConfigPanel createConfigPanel() throws ConfigException {
        return new RVMSGDatasourceConfigPanel();
    }

    /*
     * (non-Javadoc)
     * @see com.talnoro.ghviewer.api.IDatasourceFactory#createDatasource()
     */
    public IDatasource createDatasource() throws ConfigException {
        return new RVMSGDatasource();
    }

    /*
     * (non-Javadoc)
     * @see com.talnoro.ghviewer.api.IDatasourceFactory#getDatasourceName()
     */
    public String getDatasourceName() {
        return DATASOURCE_NAME;
    }

    /*
     * (non-Javadoc)
     * @see com.talnoro.ghviewer.api.IDatasourceFactory#getTablePrefix()
     */
    public String getTablePrefix() {
        return TABLE_PREFIX;
    }

}

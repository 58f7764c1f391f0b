/*
 * Supplies the Business Works datasource's name, its table prefix "bw", and new instances of its
 * browser branch, config panel and datasource.
 */
package com.talnoro.ghviewer.plugins.bw;

import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.api.IDatasource;
import com.talnoro.ghviewer.api.IDatasourceBrowserBranch;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.IDatasourceFactory;
import com.talnoro.tibco.nls.GHMessages;

/**
* the factory class for Business Works tibrvHawk datasources
*/
public class BusinessWorksDatasourceFactory implements IDatasourceFactory {

    /**
     * Public so other code can refer to this datasource by the same name that getDatasourceName
     * returns.
     */
    public static final String DATASOURCE_NAME = "BusinessWorksDatasource";
    private static final String TABLE_PREFIX = "bw";

    @Override
    public IDatasourceBrowserBranch createBrowserBranch() {
        return new BusinessWorksDatasourceBrowserBranch();
    }

    @Override
    public IDatasourceConfigPanel createConfigPanel() throws ConfigException {
        try {
            // If a class the panel needs cannot be loaded, construction throws
            // NoClassDefFoundError. That error is turned into a ConfigException with a localised
            // message, so callers see a checked configuration failure rather than an Error.
            return new BusinessWorksDatasourceConfigPanel();
        } catch (NoClassDefFoundError ex) {
            throw new ConfigException(GHMessages.BusinessWorksDatasourceFactory_hawkJars);
        }
    }

    @Override
    public IDatasource createDatasource() throws ConfigException {
        return new BusinessWorksDatasource();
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

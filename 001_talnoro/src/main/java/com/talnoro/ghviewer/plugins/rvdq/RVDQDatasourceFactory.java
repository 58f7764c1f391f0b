/*
 * Plugin factory for this datasource: it gives out new browser-branch, config-panel and datasource
 * objects. It also reports the name "RVDQDatasource", the same element name the config panel
 * checks and writes, and an empty table prefix.
 */
package com.talnoro.ghviewer.plugins.rvdq;

import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.api.IDatasource;
import com.talnoro.ghviewer.api.IDatasourceBrowserBranch;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.IDatasourceFactory;

public class RVDQDatasourceFactory implements IDatasourceFactory {

  public static final String DATASOURCE_NAME = "RVDQDatasource"; //$NON-NLS-1$
  /**
   * Empty, so the table names used by the browser branch are taken without a prefix.
   */
  private static final String TABLE_PREFIX = ""; //$NON-NLS-1$

  public RVDQDatasourceFactory(){
  }

  public IDatasourceBrowserBranch createBrowserBranch() {
    return new RVDQDatasourceBrowserBranch();
  }

  public IDatasourceConfigPanel createConfigPanel()  throws ConfigException{
    return new RVDQDatasourceConfigPanel();
  }

  public IDatasource createDatasource() throws ConfigException{
    return new RVDQDatasource();
  }

  public String getDatasourceName() {
    return DATASOURCE_NAME;
  }

  public String getTablePrefix(){
    return TABLE_PREFIX;
  }
}

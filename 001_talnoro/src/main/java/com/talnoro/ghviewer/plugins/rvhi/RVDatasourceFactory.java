/*
 * Registers the RV datasource with the viewer: each create method returns a new browser branch,
 * config panel or datasource, and the name plus an empty table prefix identify it.
 */
package com.talnoro.ghviewer.plugins.rvhi;

import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.api.IDatasource;
import com.talnoro.ghviewer.api.IDatasourceBrowserBranch;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.IDatasourceFactory;

public class RVDatasourceFactory implements IDatasourceFactory {

  /**
   * Also written as the "name" value by RVDatasourceConfigPanel.saveToConfig and used as the
   * config root name by RVHIProbeConfigFactory.
   */
  public static final String DATASOURCE_NAME = "RVDatasource";
  
  private static final String TABLE_PREFIX = "";
  
  @Override
  public IDatasourceBrowserBranch createBrowserBranch() {
    return new RVDatasourceBrowserBranch();
  }

  @Override
  public IDatasourceConfigPanel createConfigPanel() throws ConfigException {
    return new RVDatasourceConfigPanel();
  }

  @Override
  public IDatasource createDatasource() throws ConfigException {
    return new RVDatasource();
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

/**
 * Stand-in for the host viewer's IDatasource: the life cycle the host drives, prepareDatasource,
 * createSchema, startupDatasource, ..., shutdownDatasource, destroy.
 */
package com.talnoro.ghviewer.api;

import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;

public interface IDatasource {

	void prepareDatasource(Config config) throws ConfigException;

	IDatasourceSchema createSchema() throws ConfigException;

	void startupDatasource() throws DatasourceException;

	void shutdownDatasource() throws DatasourceException;

	void destroy();
}

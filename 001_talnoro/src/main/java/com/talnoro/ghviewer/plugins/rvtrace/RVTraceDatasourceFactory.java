/*
 * Gives the viewer framework the RVTrace parts. Each create method returns a new browser branch,
 * config panel or datasource, and two getters return fixed strings for the datasource name and the
 * table prefix.
 */
package com.talnoro.ghviewer.plugins.rvtrace;

import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.api.IDatasource;
import com.talnoro.ghviewer.api.IDatasourceBrowserBranch;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.IDatasourceFactory;

/**
 * A factory class for the creation of  RVTracer
 * datasource.
 */
public class
RVTraceDatasourceFactory
implements IDatasourceFactory
{
	/**
	 * Public so that other code can refer to the same name that getDatasourceName reports.
	 */
	public static final String DATASOURCE_NAME = "RVTraceDatasource"; //$NON-NLS-1$

	/**
	 * Reported through getTablePrefix, which is the only way to read this private value.
	 */
	private static final String TABLE_PREFIX = "rvtrace_"; //$NON-NLS-1$

	/**
	 * @see com.talnoro.ghviewer.api.IDatasourceFactory#createBrowserBranch()
	 */
	public IDatasourceBrowserBranch
	createBrowserBranch()
	{
		return new RVTraceDatasourceBrowserBranch();
	}

	/**
	 * @see com.talnoro.ghviewer.api.IDatasourceFactory#createConfigPanel()
	 */
	public IDatasourceConfigPanel
	createConfigPanel()
	throws ConfigException
	{
		return new RVTraceDatasourceConfigPanel();
	}

	/**
	 * @see com.talnoro.ghviewer.api.IDatasourceFactory#createDatasource()
	 */
	public IDatasource
	createDatasource()
	throws ConfigException
	{
		return new RVTraceDatasource();
	}

	/**
	 * @see com.talnoro.ghviewer.api.IDatasourceFactory#getDatasourceName()
	 */
	public String
	getDatasourceName()
	{
		return DATASOURCE_NAME;
	}

	/**
	 * @see com.talnoro.ghviewer.api.IDatasourceFactory#getTablePrefix()
	 */
	public String
	getTablePrefix()
	{
		return TABLE_PREFIX;
	}
}

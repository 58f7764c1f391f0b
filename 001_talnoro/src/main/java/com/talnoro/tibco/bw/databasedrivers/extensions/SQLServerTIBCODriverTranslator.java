/*
 * Maps the TIBCO SQL Server driver name in DRIVER to the standard SQL Server JDBC driver and
 * rewrites the URL prefix.
 */
package com.talnoro.tibco.bw.databasedrivers.extensions;

import com.talnoro.tibco.bw.databasedrivers.model.TIBCODatabaseDriverTranslator;

public class SQLServerTIBCODriverTranslator implements TIBCODatabaseDriverTranslator {

	public static final String DRIVER = "tibcosoftwareinc.jdbc.sqlserver.SQLServerDriver";

	@Override
	public String getDriver() {
		return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	}

	@Override
	public String getLocation(String tibcoLocation) {
		if (tibcoLocation == null) return null;
		return tibcoLocation.replaceAll("jdbc:tibcosoftwareinc:sqlserver:", "jdbc:sqlserver:");
	}
}

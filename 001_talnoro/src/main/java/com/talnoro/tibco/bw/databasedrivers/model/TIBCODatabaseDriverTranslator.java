/*
 * Contract mapping a TIBCO driver name and URL to standard JDBC equivalents.
 */
package com.talnoro.tibco.bw.databasedrivers.model;

public interface TIBCODatabaseDriverTranslator {
	String getDriver();
	String getLocation(final String tibcoLocation);
}

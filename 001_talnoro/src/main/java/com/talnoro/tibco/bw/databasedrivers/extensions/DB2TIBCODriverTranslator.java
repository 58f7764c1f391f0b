/*
 * Maps the TIBCO DB2 driver name, held in DRIVER for lookup by the manager, to the IBM DB2 driver
 * class and its URL form.
 */
package com.talnoro.tibco.bw.databasedrivers.extensions;

import com.talnoro.tibco.bw.databasedrivers.model.TIBCODatabaseDriverTranslator;

public class DB2TIBCODriverTranslator implements TIBCODatabaseDriverTranslator {

	public static final String DRIVER = "tibcosoftwareinc.jdbc.db2.DB2Driver";
	@Override
	public String getDriver() {
		return "COM.ibm.db2.jdbc.app.DB2Driver";
	}

	@Override
	public String getLocation(String tibcoLocation) {
		if (tibcoLocation == null) return null;
		return tibcoLocation.replaceAll("jdbc:tibcosoftwareinc:db2://", "jdbc:db2:");
	}
}

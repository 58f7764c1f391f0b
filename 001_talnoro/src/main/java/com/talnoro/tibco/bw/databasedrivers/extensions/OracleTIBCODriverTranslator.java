/*
 * Maps the TIBCO Oracle driver name in DRIVER to the standard Oracle driver class and converts
 * TIBCO-style URLs into thin-driver URLs.
 */
package com.talnoro.tibco.bw.databasedrivers.extensions;

import com.talnoro.tibco.bw.databasedrivers.model.TIBCODatabaseDriverTranslator;

public class OracleTIBCODriverTranslator implements TIBCODatabaseDriverTranslator {

	public static final String DRIVER = "tibcosoftwareinc.jdbc.oracle.OracleDriver";
	
	@Override
	public String getDriver() {
		return "oracle.jdbc.OracleDriver";
	}

	@Override
	public String getLocation(String tibcoLocation) {
		if (tibcoLocation == null) return null;
		return tibcoLocation.replaceAll("jdbc:tibcosoftwareinc:oracle://", "jdbc:oracle:thin:@");
	}
}

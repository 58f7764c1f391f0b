/*
 * Maps the TIBCO Oracle RAC driver name in DRIVER to the standard Oracle driver and rewrites URLs
 * to the thin form, the same way the non-RAC translator does.
 */
package com.talnoro.tibco.bw.databasedrivers.extensions;

import com.talnoro.tibco.bw.databasedrivers.model.TIBCODatabaseDriverTranslator;

public class OracleRACTIBCODriverTranslator implements TIBCODatabaseDriverTranslator {

	public static final String DRIVER = "tibcosoftwareinc.jdbc.oracle.OracleDriver (RAC)";
	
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

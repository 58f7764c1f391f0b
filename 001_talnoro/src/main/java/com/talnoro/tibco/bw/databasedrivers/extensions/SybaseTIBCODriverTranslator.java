/*
 * Maps the TIBCO Sybase driver name in DRIVER to the Sybase jdbc2 driver class and converts the
 * URL into the Tds form.
 */
package com.talnoro.tibco.bw.databasedrivers.extensions;

import com.talnoro.tibco.bw.databasedrivers.model.TIBCODatabaseDriverTranslator;

public class SybaseTIBCODriverTranslator implements TIBCODatabaseDriverTranslator {

	public static final String DRIVER = "tibcosoftwareinc.jdbc.sybase.SybaseDriver";

	@Override
	public String getDriver() {
		return "com.sybase.jdbc2.jdbc.SybDriver";
	}

	@Override
	public String getLocation(String tibcoLocation) {		
		if (tibcoLocation == null) return null;
		return tibcoLocation.replaceAll("jdbc:tibcosoftwareinc:sybase://", "jdbc:sybase:Tds:");
	}

}

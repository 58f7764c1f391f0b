/*
 * Picks a translator for a TIBCO driver class name through a shared singleton. getTranslator
 * builds a new translator on each call and, for non-null input, always returns one, falling back
 * to a pass-through.
 */
package com.talnoro.tibco.bw.databasedrivers.model;

import com.talnoro.tibco.bw.databasedrivers.extensions.DB2TIBCODriverTranslator;
import com.talnoro.tibco.bw.databasedrivers.extensions.OracleRACTIBCODriverTranslator;
import com.talnoro.tibco.bw.databasedrivers.extensions.OracleTIBCODriverTranslator;
import com.talnoro.tibco.bw.databasedrivers.extensions.SQLServerTIBCODriverTranslator;
import com.talnoro.tibco.bw.databasedrivers.extensions.SybaseTIBCODriverTranslator;

public class TIBCODatabaseDriverManager {
	private static final TIBCODatabaseDriverManager s_manager = new TIBCODatabaseDriverManager();
	
	public static final TIBCODatabaseDriverManager getInstance() {
		return s_manager;
	}
	
	public TIBCODatabaseDriverTranslator getTranslator(final String tibcoDriverClass) {
		if ( tibcoDriverClass == null) return null;		
		// A branch matches when the given name is a prefix of that DRIVER, so the order matters:
		// the plain Oracle name is a prefix of the RAC name and resolves to the RAC translator,
		// which rewrites URLs identically.
		if (DB2TIBCODriverTranslator.DRIVER.startsWith(tibcoDriverClass))
			return new DB2TIBCODriverTranslator();
		else if (OracleRACTIBCODriverTranslator.DRIVER.startsWith(tibcoDriverClass))
			return new OracleRACTIBCODriverTranslator();
		else if (OracleTIBCODriverTranslator.DRIVER.startsWith(tibcoDriverClass))
			return new OracleTIBCODriverTranslator();
		else if (SQLServerTIBCODriverTranslator.DRIVER.startsWith(tibcoDriverClass))
			return new SQLServerTIBCODriverTranslator();
		else if (SybaseTIBCODriverTranslator.DRIVER.startsWith(tibcoDriverClass))
			return new SybaseTIBCODriverTranslator();
		// A name with trailing words, such as tibcosoftwareinc.jdbc.db2.DB2Driver extra, matches
		// no DRIVER because it is longer, so the first space-separated word is tried again.
		String []word = tibcoDriverClass.split(" ");
		if (word != null && word.length > 1) {
			return getTranslator(word[0]);
		}
		
		// Unknown names get a translator that returns the name and the location unchanged.
		return new TIBCODatabaseDriverTranslator() {

			@Override
			public String getDriver() {
				return tibcoDriverClass;
			}

			@Override
			public String getLocation(String tibcoLocation) {
				return tibcoLocation;
			}
		
		};
	}
}

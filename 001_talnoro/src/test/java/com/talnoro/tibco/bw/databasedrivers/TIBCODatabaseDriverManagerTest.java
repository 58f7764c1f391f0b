/*
 * Checks that the driver manager maps TIBCO-prefixed JDBC driver class names to a vendor driver
 * class and rewrites each connection URL into that vendor's syntax. This includes names that carry
 * a suffix in parentheses. Drivers without the prefix pass through unchanged. Every case goes
 * through X_assertTranslates, which fetches the translator for a driver name from the shared
 * manager and compares both the translated driver and the translated location.
 */
package com.talnoro.tibco.bw.databasedrivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.talnoro.tibco.bw.databasedrivers.model.TIBCODatabaseDriverManager;
import com.talnoro.tibco.bw.databasedrivers.model.TIBCODatabaseDriverTranslator;

public class TIBCODatabaseDriverManagerTest {

	/**
	 * The translator is taken from the single shared manager instance. If a name yields no
	 * translator, the test fails here with an exception rather than an assertion.
	 */
	private static void X_assertTranslates(String driver, String location, String expectedDriver, String expectedLocation) {
		TIBCODatabaseDriverTranslator translator = TIBCODatabaseDriverManager.getInstance().getTranslator(driver);
		assertEquals(expectedDriver, translator.getDriver());
		assertEquals(expectedLocation, translator.getLocation(location));
	}

	@Test
	public void translatesTibcoDriversAndUrls() {
		X_assertTranslates("tibcosoftwareinc.jdbc.db2.DB2Driver", "jdbc:tibcosoftwareinc:db2://host:50000;DatabaseName=x",
				"COM.ibm.db2.jdbc.app.DB2Driver", "jdbc:db2:host:50000;DatabaseName=x");
		X_assertTranslates("tibcosoftwareinc.jdbc.oracle.OracleDriver", "jdbc:tibcosoftwareinc:oracle://db:1521;SID=ORCL",
				"oracle.jdbc.OracleDriver", "jdbc:oracle:thin:@db:1521;SID=ORCL");
		// The suffix in parentheses does not change the result: it maps to the same driver class
		// as the plain name.
		X_assertTranslates("tibcosoftwareinc.jdbc.oracle.OracleDriver (RAC)", "jdbc:tibcosoftwareinc:oracle://rac:1521",
				"oracle.jdbc.OracleDriver", "jdbc:oracle:thin:@rac:1521");
		X_assertTranslates("tibcosoftwareinc.jdbc.sqlserver.SQLServerDriver", "jdbc:tibcosoftwareinc:sqlserver://sql:1433",
				"com.microsoft.sqlserver.jdbc.SQLServerDriver", "jdbc:sqlserver://sql:1433");
		X_assertTranslates("tibcosoftwareinc.jdbc.sybase.SybaseDriver (Sybase 12)", "jdbc:tibcosoftwareinc:sybase://syb:5000",
				"com.sybase.jdbc2.jdbc.SybDriver", "jdbc:sybase:Tds:syb:5000");
	}

	@Test
	public void passesOtherDriversThrough() {
		X_assertTranslates("org.h2.Driver", "jdbc:h2:mem:x", "org.h2.Driver", "jdbc:h2:mem:x");
		// A null location stays null, while the driver name is still translated.
		X_assertTranslates("tibcosoftwareinc.jdbc.db2.DB2Driver", null, "COM.ibm.db2.jdbc.app.DB2Driver", null);
		// A null driver name yields no translator at all.
		assertNull(TIBCODatabaseDriverManager.getInstance().getTranslator(null));
	}
}

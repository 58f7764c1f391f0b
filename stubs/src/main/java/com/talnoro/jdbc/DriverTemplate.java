package com.talnoro.jdbc;

/**
 * Stand-in for the host tool's known JDBC drivers: the driver class of each.
 */
public enum DriverTemplate {
	ORACLE("oracle.jdbc.OracleDriver"),
	ORACLE_DEPRECATED("oracle.jdbc.driver.OracleDriver"),
	H2("org.h2.Driver");

	private final String m_driverClass;

	DriverTemplate(String driverClass) {
		m_driverClass = driverClass;
	}

	public String getDriverClass() {
		return m_driverClass;
	}
}

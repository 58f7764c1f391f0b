/**
 * Stand-in for the host tool's DbConnectionPool: JDBC connections to the host's database, here a
 * named H2 database in memory that lives as long as the JVM. Released connections are handed out
 * again. The product name is the database's own ("H2").
 */
package com.talnoro.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;

public class DbConnectionPool {

	private final String m_url;
	private final Deque<Connection> m_idle = new ArrayDeque<Connection>();

	public DbConnectionPool(String databaseName) {
		m_url = "jdbc:h2:mem:" + databaseName + ";DB_CLOSE_DELAY=-1";
	}

	public synchronized Connection getConnection() throws SQLException {
		while (!m_idle.isEmpty()) {
			Connection connection = m_idle.pop();
			if (!connection.isClosed()) {
				return connection;
			}
		}
		return DriverManager.getConnection(m_url);
	}

	public synchronized void releaseConnection(Connection connection) {
		m_idle.push(connection);
	}

	public String getDatabaseProductName() throws SQLException {
		Connection connection = getConnection();
		try {
			return connection.getMetaData().getDatabaseProductName();
		}
		finally {
			releaseConnection(connection);
		}
	}
}

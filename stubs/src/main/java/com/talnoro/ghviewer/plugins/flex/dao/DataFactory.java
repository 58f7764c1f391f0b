/** Stand-in for the host viewer's flex DataFactory: stores one value of a flex Row at an Event, a row of flex_data. */
package com.talnoro.ghviewer.plugins.flex.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public final class DataFactory {

	private DataFactory() {
	}

	public static void flushLong(Connection c, Row row, Event event, long value) throws SQLException {
		try (PreparedStatement statement = c.prepareStatement("insert into flex_data (row_id, event_id, long_value) values (?, ?, ?)")) {
			statement.setLong(1, row.m_id);
			statement.setLong(2, event.m_id);
			statement.setLong(3, value);
			statement.executeUpdate();
		}
	}

	public static void flushDouble(Connection c, Row row, Event event, double value) throws SQLException {
		try (PreparedStatement statement = c.prepareStatement("insert into flex_data (row_id, event_id, double_value) values (?, ?, ?)")) {
			statement.setLong(1, row.m_id);
			statement.setLong(2, event.m_id);
			statement.setDouble(3, value);
			statement.executeUpdate();
		}
	}
}

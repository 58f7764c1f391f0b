/** Stand-in for the host viewer's flex Event: a moment at which a datasource instance wrote values, a row of flex_event. */
package com.talnoro.ghviewer.plugins.flex.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

public class Event {

	final long m_id;

	private Event(long id) {
		m_id = id;
	}

	/** A new event at time (ms) for the datasource instance (null: none). */
	public static Event flushEvent(Connection c, long time, Long instanceId) throws SQLException {
		try (PreparedStatement statement = c.prepareStatement("insert into flex_event (time, instance) values (?, ?)", Statement.RETURN_GENERATED_KEYS)) {
			statement.setLong(1, time);
			if (instanceId == null) {
				statement.setNull(2, Types.BIGINT);
			}
			else {
				statement.setLong(2, instanceId);
			}
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys()) {
				keys.next();
				return new Event(keys.getLong(1));
			}
		}
	}
}

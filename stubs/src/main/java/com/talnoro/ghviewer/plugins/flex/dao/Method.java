/** Stand-in for the host viewer's flex Method: a source of values within a flex Type (e.g. a Hawk method), a row of flex_method. */
package com.talnoro.ghviewer.plugins.flex.dao;

import java.sql.Connection;
import java.sql.SQLException;

public class Method {

	private final long m_id;

	Method(long id) {
		m_id = id;
	}

	/** The column of that path of this method, made if new. */
	public Column fetchColumn(Connection c, String path) throws SQLException {
		return new Column(Type.fetchId(c, "flex_column", m_id, path));
	}
}

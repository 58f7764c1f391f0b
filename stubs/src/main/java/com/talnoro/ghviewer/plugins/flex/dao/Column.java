/** Stand-in for the host viewer's flex Column: one value of a flex Method's result, by its path, a row of flex_column. */
package com.talnoro.ghviewer.plugins.flex.dao;

import java.sql.Connection;
import java.sql.SQLException;

public class Column {

	private final long m_id;

	Column(long id) {
		m_id = id;
	}

	/** The row of that path of this column, made if new. */
	public Row fetchRow(Connection c, String path) throws SQLException {
		return new Row(Type.fetchId(c, "flex_row", m_id, path));
	}
}

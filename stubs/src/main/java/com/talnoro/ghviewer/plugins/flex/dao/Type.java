/**
 * Stand-in for the host viewer's flex Type: a kind of flex data (e.g. "Hawk"), a row of
 * flex_type. The flex tables hold types, their methods, the methods' columns, the columns' rows,
 * events (a time and a datasource instance) and one value per row and event (flex_data).
 */
package com.talnoro.ghviewer.plugins.flex.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Type {

	private final long m_id;

	private Type(long id) {
		m_id = id;
	}

	/** For the host: creates the flex tables that are missing. */
	public static void createTables(Connection c) throws SQLException {
		try (Statement statement = c.createStatement()) {
			statement.execute("create table if not exists flex_type (id bigint auto_increment primary key, name varchar(1000) not null)");
			statement.execute("create table if not exists flex_method (id bigint auto_increment primary key, parent bigint not null, name varchar(1000) not null)");
			statement.execute("create table if not exists flex_column (id bigint auto_increment primary key, parent bigint not null, name varchar(4000) not null)");
			statement.execute("create table if not exists flex_row (id bigint auto_increment primary key, parent bigint not null, name varchar(4000) not null)");
			statement.execute("create table if not exists flex_event (id bigint auto_increment primary key, time bigint not null, instance bigint)");
			statement.execute("create table if not exists flex_data (row_id bigint not null, event_id bigint not null, long_value bigint, double_value double)");
		}
	}

	/** The type of that name, made if new. */
	public static Type fetchType(Connection c, String name) throws SQLException {
		return new Type(fetchId(c, "flex_type", 0, name));
	}

	/** The method of that name of this type, made if new. */
	public Method fetchMethod(Connection c, String name) throws SQLException {
		return new Method(fetchId(c, "flex_method", m_id, name));
	}

	/** The id of the table's entry with the parent and name; a new entry if there is none. */
	static synchronized long fetchId(Connection c, String table, long parent, String name) throws SQLException {
		String parentTest = table.equals("flex_type") ? "" : " and parent = " + parent;
		try (PreparedStatement select = c.prepareStatement("select id from " + table + " where name = ?" + parentTest)) {
			select.setString(1, name);
			try (ResultSet found = select.executeQuery()) {
				if (found.next()) {
					return found.getLong(1);
				}
			}
		}
		String insert = table.equals("flex_type") ? "insert into flex_type (name) values (?)" : "insert into " + table + " (name, parent) values (?, " + parent + ")";
		try (PreparedStatement statement = c.prepareStatement(insert, Statement.RETURN_GENERATED_KEYS)) {
			statement.setString(1, name);
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys()) {
				keys.next();
				return keys.getLong(1);
			}
		}
	}
}

/**
 * Stand-in for the host viewer's IDatasourceSchema: the subsources of a datasource and the counters
 * (columns) of each. Counter types: 0 integer, 1 real, 2 date/time, 4 string, 8 boolean; len is the
 * string length (-1 none); attributes are the host's flag bits.
 */
package com.talnoro.ghviewer.api;

import java.util.List;

import com.talnoro.ghviewer.api.unit.Unit;

public interface IDatasourceSchema {

	void addSubSource(String id, String name, String description) throws DatasourceSchemaException;

	ICounter addCounter(String subsourceId, String id, String name, String description, int type) throws DatasourceSchemaException;

	ICounter addCounter(String subsourceId, String id, String name, String description, int type, Unit unit) throws DatasourceSchemaException;

	ICounter addCounter(String subsourceId, String id, String name, String description, int type, int len) throws DatasourceSchemaException;

	ICounter addCounter(String subsourceId, String id, String name, String description, int type, int len, int attributes) throws DatasourceSchemaException;

	ICounter addCounter(String subsourceId, String id, String name, String description, int type, int len, Unit unit) throws DatasourceSchemaException;

	ICounter addCounter(String subsourceId, String id, String name, String description, int type, int len, int attributes, Unit unit) throws DatasourceSchemaException;

	/** Adds a counter made with createCounter or taken from another subsource (the same object). */
	void addCounter(String subsourceId, ICounter counter) throws DatasourceSchemaException;

	/** A counter that belongs to no subsource yet. */
	ICounter createCounter(String id, String name, String description, int type, int len, int attributes) throws DatasourceSchemaException;

	/** For the host: subsource ids in the order added, the root first. */
	List<String> getSubSourceIds();

	/** For the host: the counters of a subsource in the order added, or null for an unknown id. */
	List<ICounter> getCounters(String subsourceId);
}

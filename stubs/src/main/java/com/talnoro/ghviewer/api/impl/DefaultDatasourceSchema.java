/**
 * Stand-in for the host viewer's schema: an ordered map of subsource id to its counters. A counter id
 * may appear once per subsource, and counters go only into subsources that exist.
 */
package com.talnoro.ghviewer.api.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.talnoro.ghviewer.api.DatasourceSchemaException;
import com.talnoro.ghviewer.api.ICounter;
import com.talnoro.ghviewer.api.IDatasourceSchema;
import com.talnoro.ghviewer.api.unit.Unit;

public class DefaultDatasourceSchema implements IDatasourceSchema {

	private final Map<String, List<ICounter>> m_subsources = new LinkedHashMap<String, List<ICounter>>();

	public DefaultDatasourceSchema(String rootSubsourceId, String name, String description) throws DatasourceSchemaException {
		addSubSource(rootSubsourceId, name, description);
	}

	@Override
	public void addSubSource(String id, String name, String description) throws DatasourceSchemaException {
		if (id == null || id.isEmpty() || m_subsources.containsKey(id)) {
			throw new DatasourceSchemaException("Missing or duplicate subsource id: " + id);
		}
		m_subsources.put(id, new ArrayList<ICounter>());
	}

	@Override
	public ICounter addCounter(String subsourceId, String id, String name, String description, int type) throws DatasourceSchemaException {
		return addCounter(subsourceId, id, name, description, type, -1, 0, null);
	}

	@Override
	public ICounter addCounter(String subsourceId, String id, String name, String description, int type, Unit unit) throws DatasourceSchemaException {
		return addCounter(subsourceId, id, name, description, type, -1, 0, unit);
	}

	@Override
	public ICounter addCounter(String subsourceId, String id, String name, String description, int type, int len) throws DatasourceSchemaException {
		return addCounter(subsourceId, id, name, description, type, len, 0, null);
	}

	@Override
	public ICounter addCounter(String subsourceId, String id, String name, String description, int type, int len, int attributes) throws DatasourceSchemaException {
		return addCounter(subsourceId, id, name, description, type, len, attributes, null);
	}

	@Override
	public ICounter addCounter(String subsourceId, String id, String name, String description, int type, int len, Unit unit) throws DatasourceSchemaException {
		return addCounter(subsourceId, id, name, description, type, len, 0, unit);
	}

	@Override
	public ICounter addCounter(String subsourceId, String id, String name, String description, int type, int len, int attributes, Unit unit) throws DatasourceSchemaException {
		ICounter counter = new Counter(id, type, attributes);
		addCounter(subsourceId, counter);
		return counter;
	}

	@Override
	public void addCounter(String subsourceId, ICounter counter) throws DatasourceSchemaException {
		List<ICounter> counters = m_subsources.get(subsourceId);
		if (counters == null) {
			throw new DatasourceSchemaException("Unknown subsource: " + subsourceId);
		}
		for (ICounter existing : counters) {
			if (existing.getId().equals(counter.getId())) {
				throw new DatasourceSchemaException("Duplicate counter " + counter.getId() + " in subsource " + subsourceId);
			}
		}
		counters.add(counter);
	}

	@Override
	public ICounter createCounter(String id, String name, String description, int type, int len, int attributes) throws DatasourceSchemaException {
		return new Counter(id, type, attributes);
	}

	@Override
	public List<String> getSubSourceIds() {
		return new ArrayList<String>(m_subsources.keySet());
	}

	@Override
	public List<ICounter> getCounters(String subsourceId) {
		List<ICounter> counters = m_subsources.get(subsourceId);
		return counters == null ? null : new ArrayList<ICounter>(counters);
	}

	private static class Counter implements ICounter {
		private final String m_id;
		private final int m_type;
		private int m_attributes;

		Counter(String id, int type, int attributes) throws DatasourceSchemaException {
			if (id == null || id.isEmpty()) {
				throw new DatasourceSchemaException("A counter needs an id");
			}
			m_id = id;
			m_type = type;
			m_attributes = attributes;
		}

		@Override
		public void addAttribute(int attribute) {
			m_attributes |= attribute;
		}

		@Override
		public void removeAttribute(int attribute) {
			m_attributes &= ~attribute;
		}

		@Override
		public String getId() {
			return m_id;
		}

		@Override
		public int getType() {
			return m_type;
		}

		@Override
		public int getAttributes() {
			return m_attributes;
		}

		@Override
		public String toString() {
			return m_id;
		}
	}
}

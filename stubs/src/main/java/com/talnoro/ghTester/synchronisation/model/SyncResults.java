package com.talnoro.ghTester.synchronisation.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.talnoro.ghTester.environment.model.EnvironmentProperty;

/**
 * Stand-in for the host tool's results of a synchronisation, which the host then applies to the
 * project: the logical items (each under its parent item, or at the top), the physical items, the
 * bindings of logical to physical resources, the environment variables, the schema sources to
 * refresh, and the messages for what could not be read. Each item keeps the resource made for it.
 */
public class SyncResults {

	/** A problem found during the synchronisation; level 1 is a warning, 2 an error. */
	public static class SyncMessage {
		private final String m_path;
		private final int m_level;
		private final String m_text;
		private final Exception m_exception;

		SyncMessage(String path, int level, String text, Exception exception) {
			m_path = path;
			m_level = level;
			m_text = text;
			m_exception = exception;
		}

		public String getPath() {
			return m_path;
		}

		public int getLevel() {
			return m_level;
		}

		public String getText() {
			return m_text;
		}

		public Exception getException() {
			return m_exception;
		}

		@Override
		public String toString() {
			return m_path + " (" + m_level + "): " + m_text;
		}
	}

	private final Map<SyncSourceItem, Object> m_resources = new LinkedHashMap<SyncSourceItem, Object>();
	private final Map<SyncSourceItem, SyncSourceItem> m_parents = new LinkedHashMap<SyncSourceItem, SyncSourceItem>();
	private final List<SyncSourceItem> m_physicalItems = new ArrayList<SyncSourceItem>();
	private final Map<String, String> m_bindings = new LinkedHashMap<String, String>();
	private final List<SyncMessage> m_messages = new ArrayList<SyncMessage>();
	private final Map<EnvironmentProperty, Boolean> m_environmentVariables = new LinkedHashMap<EnvironmentProperty, Boolean>();
	private final Set<String> m_affectedSchemaSources = new LinkedHashSet<String>();

	/** Adds a logical item under parent (null for the top) with the resource made for it. */
	public void addLogicalItem(SyncSourceItem parent, SyncSourceItem item, Object resource) {
		m_resources.put(item, resource);
		m_parents.put(item, parent);
	}

	public void addPhysicalItem(SyncSourceItem item, Object resource) {
		m_resources.put(item, resource);
		m_physicalItems.add(item);
	}

	/** Binds the logical resource to the physical one that stands for it. */
	public void addBinding(String logicalID, String physicalID) {
		m_bindings.put(logicalID, physicalID);
	}

	public void addMessage(String path, int level, String message, Exception exception) {
		m_messages.add(new SyncMessage(path, level, message, exception));
	}

	public void addMessage(String path, int level, String message) {
		addMessage(path, level, message, null);
	}

	/** Adds a variable to the project's environments; override says whether it replaces a value there. */
	public void addEnvironmentVariable(EnvironmentProperty property, boolean override) {
		m_environmentVariables.put(property, override);
	}

	/** Names a schema source whose schema the synchronisation makes out of date. */
	public void addAffectedSchemaSource(String schemaSourceID) {
		m_affectedSchemaSources.add(schemaSourceID);
	}

	/** All items, logical and physical, in the order they were added. */
	public Collection<SyncSourceItem> getResults() {
		return Collections.unmodifiableSet(m_resources.keySet());
	}

	/** The resource made for the item, or null when the item is not one of these results. */
	public Object getResource(SyncSourceItem item) {
		return m_resources.get(item);
	}

	/** The item whose resource has the ID, or null. */
	public SyncSourceItem getSyncTargetItem(String itemID) {
		for (SyncSourceItem item : m_resources.keySet()) {
			if (item.getItemID() != null && item.getItemID().equals(itemID)) {
				return item;
			}
		}
		return null;
	}

	/** The parent of a logical item, null at the top. */
	public SyncSourceItem getParent(SyncSourceItem item) {
		return m_parents.get(item);
	}

	public boolean isPhysical(SyncSourceItem item) {
		return m_physicalItems.contains(item);
	}

	public Map<String, String> getBindings() {
		return Collections.unmodifiableMap(m_bindings);
	}

	public List<SyncMessage> getMessages() {
		return Collections.unmodifiableList(m_messages);
	}

	public Map<EnvironmentProperty, Boolean> getEnvironmentVariables() {
		return Collections.unmodifiableMap(m_environmentVariables);
	}

	public Set<String> getAffectedSchemaSources() {
		return Collections.unmodifiableSet(m_affectedSchemaSources);
	}
}

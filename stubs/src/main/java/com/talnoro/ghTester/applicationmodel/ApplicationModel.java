package com.talnoro.ghTester.applicationmodel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.talnoro.ghTester.gui.EditableResource;

/**
 * Stand-in for the host tool's application model: maps of resources, their item names and parent
 * items, and bindings by ID.
 */
public class ApplicationModel implements IApplicationModel {

	private final Map<String, EditableResource> m_resources = new ConcurrentHashMap<String, EditableResource>();
	private final Map<String, String> m_bindings = new ConcurrentHashMap<String, String>();
	private final Map<String, String> m_names = new ConcurrentHashMap<String, String>();
	private final Map<String, String> m_parents = new ConcurrentHashMap<String, String>();

	@Override
	public IApplicationItem getItem(String id) {
		final EditableResource resource = m_resources.get(id);
		if (resource == null) {
			return null;
		}
		return new IApplicationItem() {
			@Override
			public String getID() {
				return resource.getID();
			}

			@Override
			public String getType() {
				return resource.getType();
			}

			@Override
			public String getName() {
				String name = m_names.get(resource.getID());
				return name != null ? name : resource.getID();
			}

			@Override
			public IApplicationItem getParent() {
				String parentID = m_parents.get(resource.getID());
				return parentID != null ? getItem(parentID) : null;
			}
		};
	}

	@Override
	public IApplicationItem addItem(String parentID, String name, EditableResource resource) {
		if (parentID != null && !m_resources.containsKey(parentID) && !X_isRoot(parentID)) {
			throw new ApplicationModelException("No item " + parentID + " to add " + name + " under");
		}
		m_resources.put(resource.getID(), resource);
		if (name != null) {
			m_names.put(resource.getID(), name);
		}
		if (parentID != null && !X_isRoot(parentID)) {
			m_parents.put(resource.getID(), parentID);
		}
		return getItem(resource.getID());
	}

	private static boolean X_isRoot(String id) {
		for (ApplicationModelRoot root : ApplicationModelRoot.values()) {
			if (root.getRootID().equals(id)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public EditableResource getEditableResource(String id) {
		return m_resources.get(id);
	}

	@Override
	public void setBinding(String logicalID, String physicalID) {
		m_bindings.put(logicalID, physicalID);
	}

	@Override
	public String getBinding(String logicalID) {
		return m_bindings.get(logicalID);
	}
}

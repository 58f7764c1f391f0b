package com.talnoro.ghTester.applicationmodel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.talnoro.ghTester.gui.EditableResource;

/**
 * Stand-in for the host tool's application model: maps of resources and bindings by ID.
 */
public class ApplicationModel implements IApplicationModel {

	private final Map<String, EditableResource> m_resources = new ConcurrentHashMap<String, EditableResource>();
	private final Map<String, String> m_bindings = new ConcurrentHashMap<String, String>();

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
		};
	}

	@Override
	public IApplicationItem addItem(String parentID, String name, EditableResource resource) {
		m_resources.put(resource.getID(), resource);
		return getItem(resource.getID());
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

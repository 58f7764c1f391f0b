package com.talnoro.ghTester.gui;

import com.talnoro.config.Config;
import com.talnoro.ghTester.applicationmodel.IApplicationItem;

/**
 * Stand-in for the host tool's reference from one resource to another: the referenced resource's
 * ID ("-1" for a reference not yet linked to a resource) and the name it had when last seen. It is
 * saved as the values "resourceID" and "resourceName".
 */
public class ResourceReference {

	private static final String EMPTY_ID = "-1";

	private final String m_resourceID;
	private final String m_lastKnownResourceName;

	private ResourceReference(String resourceID, String lastKnownResourceName) {
		m_resourceID = resourceID;
		m_lastKnownResourceName = lastKnownResourceName;
	}

	/** A reference to no resource yet, shown by name. */
	public static ResourceReference createEmpty(String name) {
		return new ResourceReference(EMPTY_ID, name);
	}

	public static ResourceReference create(IApplicationItem item) {
		return new ResourceReference(item.getID(), item.getName());
	}

	/** The reference saved in the config by saveState. */
	public static ResourceReference create(Config config) {
		return new ResourceReference(config.getString("resourceID", EMPTY_ID), config.getString("resourceName"));
	}

	public static boolean hasResourceId(ResourceReference reference) {
		return reference != null && reference.m_resourceID != null && !EMPTY_ID.equals(reference.m_resourceID);
	}

	public String getResourceID() {
		return m_resourceID;
	}

	public String getLastKnownResourceName() {
		return m_lastKnownResourceName;
	}

	public void saveState(Config config) {
		config.set("resourceID", m_resourceID);
		config.set("resourceName", m_lastKnownResourceName);
	}

	@Override
	public String toString() {
		return m_lastKnownResourceName + " [" + m_resourceID + "]";
	}
}

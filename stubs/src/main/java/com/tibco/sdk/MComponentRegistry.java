/** Stand-in for the TIBCO AE SDK's component registry: the sessions, servers and operations an application holds. */
package com.tibco.sdk;

import com.tibco.sdk.jms.MJmsSession;

import java.util.ArrayList;
import java.util.List;

public class MComponentRegistry {
	private final List<Object> m_components = new ArrayList<Object>();

	/** Adding a component twice keeps one entry. */
	public synchronized void addComponent(Object component) {
		if (!m_components.contains(component)) {
			m_components.add(component);
		}
	}

	/** The JMS session of that name, or null. */
	public synchronized MJmsSession getJmsSession(String name) {
		for (Object component : m_components) {
			if (component instanceof MJmsSession && ((MJmsSession) component).getName().equals(name)) {
				return (MJmsSession) component;
			}
		}
		return null;
	}

	synchronized void clear() {
		m_components.clear();
	}
}

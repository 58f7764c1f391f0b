package com.talnoro.ghTester.domainmodel.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import com.talnoro.config.Config;
import com.talnoro.ghTester.gui.ResourceDeserialisationContext;
import com.talnoro.ghTester.project.core.Project;

/**
 * Stand-in for the host tool's helper that keeps a logical component's monitors and saves them
 * with the component's state, as a child "monitors" holding one "monitor" (id, resource) each.
 */
public class LogicalComponentSupport {

	private final Object m_owner;
	private Map<String, MonitorableResource> m_monitors = new LinkedHashMap<String, MonitorableResource>();

	public LogicalComponentSupport(Object owner) {
		m_owner = owner;
	}

	public Object getOwner() {
		return m_owner;
	}

	public Map<String, MonitorableResource> getMonitors() {
		return m_monitors;
	}

	public void setMonitors(Map<String, MonitorableResource> monitors) {
		m_monitors = monitors != null ? monitors : new LinkedHashMap<String, MonitorableResource>();
	}

	public void save(Config config) {
		if (!m_monitors.isEmpty()) {
			Config monitors = config.createNew("monitors");
			for (Map.Entry<String, MonitorableResource> entry : m_monitors.entrySet()) {
				Config monitor = monitors.createNew("monitor");
				monitor.set("id", entry.getKey());
				monitor.set("resource", entry.getValue().getResourceID());
				monitors.addChild(monitor);
			}
			config.addChild(monitors);
		}
	}

	public void load(Project project, Config config, ResourceDeserialisationContext context) {
		m_monitors = new LinkedHashMap<String, MonitorableResource>();
		Config monitors = config.getChild("monitors");
		if (monitors != null) {
			for (Config monitor : monitors.getChildren("monitor")) {
				m_monitors.put(monitor.getString("id"), new MonitorableResource(monitor.getString("resource")));
			}
		}
	}
}

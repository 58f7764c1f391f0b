package com.talnoro.ghTester.recordingstudio.model;

import java.util.LinkedHashMap;
import java.util.Map;

import com.talnoro.config.Config;
import com.talnoro.eventmonitor.MonitorableEventSource;
import com.talnoro.ghTester.component.model.Recordable;
import com.talnoro.ghTester.project.core.Project;

/**
 * Stand-in for the host tool's monitor definition of an item of a project.
 */
public class MonitorDefinition implements IMonitorDefinition {

	private final Project m_project;
	private final Recordable m_recordable;
	private final Map<MonitorableEventSource, Config> m_sources = new LinkedHashMap<MonitorableEventSource, Config>();

	public MonitorDefinition(Project project, Recordable recordable) {
		m_project = project;
		m_recordable = recordable;
	}

	public Project getProject() {
		return m_project;
	}

	public Recordable getRecordable() {
		return m_recordable;
	}

	@Override
	public IMonitorDefinition addSource(MonitorableEventSource source, Config config) {
		m_sources.put(source, config);
		return this;
	}

	@Override
	public Map<MonitorableEventSource, Config> getSources() {
		return m_sources;
	}
}

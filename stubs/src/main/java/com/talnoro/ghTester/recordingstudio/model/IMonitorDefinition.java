package com.talnoro.ghTester.recordingstudio.model;

import java.util.Map;

import com.talnoro.config.Config;
import com.talnoro.eventmonitor.MonitorableEventSource;

/**
 * Stand-in for the host tool's definition of what to monitor for an item: event sources, each
 * with the config its monitor is added with.
 */
public interface IMonitorDefinition {

	IMonitorDefinition addSource(MonitorableEventSource source, Config config);

	Map<MonitorableEventSource, Config> getSources();
}

package com.talnoro.eventmonitor;

/**
 * Stand-in for the host tool's factory of the editors of one kind of monitor: its display name,
 * its icon's class-path path and an editor per monitor entry.
 */
public interface EventMonitorGUIFactory {

	EventMonitorConfigEditor createEditor(MonitorEntry entry);

	String getDisplayType();

	String getIconPath();
}

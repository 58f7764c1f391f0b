/** Stand-in for the host tool's GUI factory of one kind of monitor source: the editor of a monitor, the kind's name and icon. */
package com.talnoro.eventmonitor;

public interface EventMonitorGUIFactory {

	EventMonitorConfigEditor createEditor(MonitorEntry entry);

	String getDisplayType();

	/** A class-path path. */
	String getIconPath();
}

/*
 * Gives the event monitor GUI a SmartSockets editor, the display name "SmartSockets" and an icon
 * resource path; each createEditor call builds a new editor and ignores the entry.
 */
package com.talnoro.a3.smartSockets.eventmonitor;

import com.talnoro.eventmonitor.EventMonitorConfigEditor;
import com.talnoro.eventmonitor.EventMonitorGUIFactory;
import com.talnoro.eventmonitor.MonitorEntry;

public class SmartSocketMonitorEditorFactory implements EventMonitorGUIFactory {

	@Override
	public EventMonitorConfigEditor createEditor(MonitorEntry entry) {
		return new SmartSocketsMonitorEditor();
	}

	@Override
	public String getDisplayType() {
		return "SmartSockets";
	}

	@Override
	public String getIconPath() {
		return "com/talnoro/ghTester/images/globe.gif";
	}
}

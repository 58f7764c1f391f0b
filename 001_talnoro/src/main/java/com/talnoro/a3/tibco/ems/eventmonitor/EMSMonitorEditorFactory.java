package com.talnoro.a3.tibco.ems.eventmonitor;

import com.talnoro.eventmonitor.EventMonitorConfigEditor;
import com.talnoro.eventmonitor.EventMonitorGUIFactory;
import com.talnoro.eventmonitor.MonitorEntry;

/**
 * Supplies the EMS monitor editor to the monitor UI. Each createEditor call returns a new
 * EMSMonitorEditor and ignores the entry. The display name and classpath icon are fixed.
 */
public class EMSMonitorEditorFactory implements EventMonitorGUIFactory {

    @Override
    public EventMonitorConfigEditor createEditor(MonitorEntry entry) {
        return new EMSMonitorEditor();
    }

    @Override
    public String getDisplayType() {
        return "Tibco EMS";
    }

    @Override
    public String getIconPath() {
        return "com/talnoro/ghTester/images/tibcoicon.gif";
    }

}

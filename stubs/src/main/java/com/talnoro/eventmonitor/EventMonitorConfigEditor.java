package com.talnoro.eventmonitor;

import javax.swing.JPanel;

import com.talnoro.config.Config;

/**
 * Stand-in for the host tool's editor of a monitor's settings: it shows a saved Config and lays
 * itself out in the panel the host gives.
 */
public interface EventMonitorConfigEditor {

	void restoreState(Config config);

	void layoutPanel(JPanel panel);
}

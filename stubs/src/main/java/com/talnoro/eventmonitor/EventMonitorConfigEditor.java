/** Stand-in for the host tool's view of a monitor's settings: filled from its Config and laid out in a panel. */
package com.talnoro.eventmonitor;

import javax.swing.JPanel;

import com.talnoro.config.Config;

public interface EventMonitorConfigEditor {

	void restoreState(Config config);

	void layoutPanel(JPanel panel);
}

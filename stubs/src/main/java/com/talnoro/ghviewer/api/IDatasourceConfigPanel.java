/**
 * Stand-in for the host viewer's IDatasourceConfigPanel: the host builds the panel, restores it from
 * a Config, saves it to a fresh Config and shows a one-line summary of a Config.
 */
package com.talnoro.ghviewer.api;

import java.awt.Component;

import javax.swing.JPanel;

import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.api.gui.IComponentFactory;

public interface IDatasourceConfigPanel {

	void buildPanel(Component owner, IComponentFactory componentFactory);

	void restoreState(Config config) throws ConfigException;

	void saveToConfig(Config config);

	JPanel getPanel();

	/** The panel; with a property name, each edit fires that property change on it. */
	JPanel getPanel(String changeProperty);

	String getConfigSummary(Config config) throws ConfigException;
}

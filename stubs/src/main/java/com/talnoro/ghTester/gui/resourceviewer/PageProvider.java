package com.talnoro.ghTester.gui.resourceviewer;

import javax.swing.JComponent;

/**
 * Stand-in for the host tool's page of an editor.
 */
public interface PageProvider {

	String getName();

	JComponent getComponent();

	void applyChanges();
}

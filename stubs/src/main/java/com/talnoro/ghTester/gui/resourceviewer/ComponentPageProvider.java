package com.talnoro.ghTester.gui.resourceviewer;

import javax.swing.JComponent;

/**
 * Stand-in for the host tool's page that shows a given component; applying it does nothing
 * unless a subclass says so.
 */
public class ComponentPageProvider implements PageProvider {

	private final String m_name;
	private final JComponent m_component;

	public ComponentPageProvider(String name, JComponent component) {
		m_name = name;
		m_component = component;
	}

	@Override
	public String getName() {
		return m_name;
	}

	@Override
	public JComponent getComponent() {
		return m_component;
	}

	@Override
	public void applyChanges() {
	}
}

package com.talnoro.interactiveguides.guideaccessibles;

import java.awt.Component;

/**
 * Stand-in for the host tool's handle by which an interactive guide points at a component.
 */
public class GuideAccessible {

	private final Component m_component;

	public GuideAccessible(Component component) {
		m_component = component;
	}

	public Component getComponent() {
		return m_component;
	}
}

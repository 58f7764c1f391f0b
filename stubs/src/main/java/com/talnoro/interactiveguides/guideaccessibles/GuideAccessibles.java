package com.talnoro.interactiveguides.guideaccessibles;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * Stand-in for the host tool's registry of components an interactive guide can point at: the
 * names are kept as client properties of the components.
 */
public final class GuideAccessibles {

	private static final String CONTAINER_NAME = "guideAccessibleContainerName";
	private static final String NAME = "guideAccessibleName";

	private GuideAccessibles() {
	}

	public static void setGuideAccessibleContainerName(Component container, String name) {
		if (container instanceof JComponent) {
			((JComponent) container).putClientProperty(CONTAINER_NAME, name);
		}
	}

	public static void setGuideAccessible(Component component, String name, GuideAccessible accessible) {
		if (component instanceof JComponent) {
			((JComponent) component).putClientProperty(NAME, name);
			((JComponent) component).putClientProperty(GuideAccessible.class, accessible);
		}
	}
}

/** Stand-in for the host tool's GeneralGUIUtils: the window a component sits in. */
package com.talnoro.utils.genericGUI;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

public final class GeneralGUIUtils {

	private GeneralGUIUtils() {
	}

	/** The component itself if it is a window, else its window; null for null or a component in none. */
	public static Window getWindowForParent(Component component) {
		if (component == null || component instanceof Window) {
			return (Window) component;
		}
		return SwingUtilities.getWindowAncestor(component);
	}
}

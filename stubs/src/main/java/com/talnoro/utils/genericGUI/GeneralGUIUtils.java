/** Stand-in for the host tool's GeneralGUIUtils: the window a component sits in, and icons from the class path. */
package com.talnoro.utils.genericGUI;

import java.awt.Component;
import java.awt.Window;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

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

	/** The image at the class-path resource path; null when there is none. */
	public static Icon getIcon(String path) {
		URL url = GeneralGUIUtils.class.getClassLoader().getResource(path);
		return url == null ? null : new ImageIcon(url);
	}
}

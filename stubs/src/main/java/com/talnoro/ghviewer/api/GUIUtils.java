/** Stand-in for the host viewer's GUIUtils: window placement. */
package com.talnoro.ghviewer.api;

import java.awt.Window;

public final class GUIUtils {

	private GUIUtils() {
	}

	public static void centreOnScreen(Window window) {
		window.setLocationRelativeTo(null);
	}

	/** Centres on the parent, or on the screen if the parent is null. */
	public static void centreOnParent(Window window, Window parent) {
		window.setLocationRelativeTo(parent);
	}
}

/** Stand-in for the host tool's GeneralGUIUtils: the window a component sits in, and small Swing helpers. */
package com.talnoro.utils.genericGUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JTable;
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

	/** Sizes the table's viewport to show that many rows. */
	public static void setVisibleRowCount(JTable table, int rows) {
		table.setPreferredScrollableViewportSize(new Dimension(table.getPreferredScrollableViewportSize().width, rows * table.getRowHeight()));
	}

	/** Places the window in the middle of its parent (of the screen without one). */
	public static void centreOnParent(Window window, Component parent) {
		window.setLocationRelativeTo(parent);
	}

	/** Runs the task on the event dispatch thread, after the events already queued. */
	public static void executeInDispatchThreadLater(Runnable task) {
		SwingUtilities.invokeLater(task);
	}
}

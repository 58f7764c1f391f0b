/** Stand-in for the host tool's GeneralGUIUtils: the window a component sits in, icons from the class path, and small Swing helpers. */
package com.talnoro.utils.genericGUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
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

	/** The image at the class-path resource path; null when there is none. */
	public static Icon getIcon(String path) {
		URL url = GeneralGUIUtils.class.getClassLoader().getResource(path);
		return url == null ? null : new ImageIcon(url);
	}

	/** Sizes the table's viewport to show that many rows. */
	public static void setVisibleRowCount(JTable table, int rows) {
		table.setPreferredScrollableViewportSize(new Dimension(table.getPreferredScrollableViewportSize().width, rows * table.getRowHeight()));
	}

	/** Places the window in the middle of its parent (of the screen without one). */
	public static void centreOnParent(Window window, Component parent) {
		window.setLocationRelativeTo(parent);
	}

	/** Places the window in the middle of the screen. */
	public static void centreOnScreen(Window window) {
		window.setLocationRelativeTo(null);
	}

	/** Adds the component to the container, laid out by the constraints. */
	public static void addComponent(Container container, Component component, GridBagConstraints constraints, GridBagLayout layout) {
		layout.setConstraints(component, constraints);
		container.add(component);
	}

	public static void showWarning(String message, Component parent) {
		JOptionPane.showMessageDialog(parent, message, "Warning", JOptionPane.WARNING_MESSAGE);
	}

	public static void showWarningWithTitle(String message, String title, Component parent) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
	}

	public static void showError(String message, Window parent) {
		JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/** Runs the task on the event dispatch thread, after the events already queued. */
	public static void executeInDispatchThreadLater(Runnable task) {
		SwingUtilities.invokeLater(task);
	}
}

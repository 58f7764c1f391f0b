/** Stand-in for the host tool's SwingFactory: component sizing. */
package com.talnoro.swing;

import java.awt.Dimension;

import javax.swing.JComponent;

public final class SwingFactory {

	private SwingFactory() {
	}

	/** Keeps the preferred width and sets the preferred height in pixels. */
	public static void setPreferredHeight(JComponent component, double height) {
		Dimension size = component.getPreferredSize();
		component.setPreferredSize(new Dimension(size.width, (int) height));
	}
}

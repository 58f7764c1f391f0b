/** Stand-in for the host tool's SwingFactory: component sizing and titled borders. */
package com.talnoro.swing;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

public final class SwingFactory {

	private SwingFactory() {
	}

	/** Keeps the preferred width and sets the preferred height in pixels. */
	public static void setPreferredHeight(JComponent component, double height) {
		Dimension size = component.getPreferredSize();
		component.setPreferredSize(new Dimension(size.width, (int) height));
	}

	public static Border createTitledBorder(String title) {
		return BorderFactory.createTitledBorder(title);
	}
}

/** Stand-in for the host viewer's ComponentFactory: the labelled panel around a datasource's collection interval field (seconds). */
package com.talnoro.ghviewer.api.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public final class ComponentFactory {

	private ComponentFactory() {
	}

	public static Component createIntervalPanel(JTextComponent intervalField) {
		JPanel panel = new JPanel(new BorderLayout(5, 0));
		panel.setBorder(BorderFactory.createTitledBorder("Collection interval"));
		panel.add(new JLabel("Seconds:"), BorderLayout.WEST);
		panel.add(intervalField, BorderLayout.CENTER);
		return panel;
	}
}

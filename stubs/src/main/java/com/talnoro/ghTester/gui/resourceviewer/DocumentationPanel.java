package com.talnoro.ghTester.gui.resourceviewer;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Stand-in for the host tool's documentation page: a plain text area.
 */
@SuppressWarnings("serial")
public class DocumentationPanel extends JPanel {

	public static final String TAB_NAME = "Documentation";

	public DocumentationPanel() {
		super(new BorderLayout());
		add(new JScrollPane(new JTextArea()), BorderLayout.CENTER);
	}
}

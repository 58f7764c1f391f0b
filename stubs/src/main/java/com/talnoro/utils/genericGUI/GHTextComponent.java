/** Stand-in for the host tool's GHTextComponent: a text component as the config panels see it. */
package com.talnoro.utils.genericGUI;

import javax.swing.JComponent;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class GHTextComponent {

	private final JTextComponent m_component;

	public GHTextComponent(JTextComponent component) {
		m_component = component;
	}

	public JComponent asComponent() {
		return m_component;
	}

	public String getText() {
		return m_component.getText();
	}

	public void setText(String text) {
		m_component.setText(text);
	}

	public Document getDocument() {
		return m_component.getDocument();
	}
}

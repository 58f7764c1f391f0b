/** Stand-in for the host tool's Recording Studio page of an infrastructure component's editor, showing a contribution's component. */
package com.talnoro.ghTester.recordingstudio.providers;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.talnoro.ghTester.architectureschool.model.InfrastructureComponentEditor;
import com.talnoro.ghTester.gui.resourceviewer.PageProvider;

public class RecordingStudioPage implements PageProvider {

	public static final String TAB_NAME = "Recording Studio";

	private final RecordingStudioPageContibution m_contribution;
	private final InfrastructureComponentEditor m_editor;

	public RecordingStudioPage(RecordingStudioPageContibution contribution, InfrastructureComponentEditor editor) {
		m_contribution = contribution;
		m_editor = editor;
	}

	@Override
	public String getName() {
		return TAB_NAME;
	}

	@Override
	public JComponent getComponent() {
		Component component = m_contribution.getComponent(m_editor);
		if (component instanceof JComponent) {
			return (JComponent) component;
		}
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(component, BorderLayout.CENTER);
		return panel;
	}

	@Override
	public void applyChanges() {
		m_contribution.applyChanges();
	}
}

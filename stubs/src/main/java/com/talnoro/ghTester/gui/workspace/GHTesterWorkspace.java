/** Stand-in for the host tool's workspace: the open project. */
package com.talnoro.ghTester.gui.workspace;

import com.talnoro.ghTester.project.core.Project;

public class GHTesterWorkspace {

	private final Project m_project;

	public GHTesterWorkspace(Project project) {
		m_project = project;
	}

	public Project getProject() {
		return m_project;
	}
}

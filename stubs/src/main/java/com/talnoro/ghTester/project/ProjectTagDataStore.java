package com.talnoro.ghTester.project;

import com.talnoro.ghTester.project.core.Project;
import com.talnoro.tags.TagDataStore;

/**
 * Stand-in for the host tool's tag store of a project: the project's tags.
 */
public class ProjectTagDataStore implements TagDataStore {

	private final TagDataStore m_store;

	public ProjectTagDataStore(Project project) {
		m_store = project.getTagDataStore();
	}

	@Override
	public Object getValue(String name) {
		return m_store.getValue(name);
	}

	@Override
	public void setValue(String name, Object value) {
		m_store.setValue(name, value);
	}
}

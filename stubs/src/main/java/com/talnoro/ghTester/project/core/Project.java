package com.talnoro.ghTester.project.core;

import com.talnoro.tags.DefaultTagDataStore;
import com.talnoro.tags.TagDataStore;

/**
 * Stand-in for the host tool's project: its root folder and its tags.
 */
public class Project {

	private final String m_rootPath;
	private final TagDataStore m_tagDataStore;

	public Project(String rootPath) {
		m_rootPath = rootPath;
		m_tagDataStore = new DefaultTagDataStore();
		m_tagDataStore.setValue(TagDataStore.PROJECT_ROOT_TAG, rootPath);
	}

	public String getProjectRootPath() {
		return m_rootPath;
	}

	public TagDataStore getTagDataStore() {
		return m_tagDataStore;
	}
}

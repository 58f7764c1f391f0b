package com.talnoro.ghTester.gui;

import java.util.UUID;

import com.talnoro.ghTester.project.core.Project;
import com.talnoro.tags.DefaultTagDataStore;
import com.talnoro.tags.TagDataStore;

/**
 * Stand-in for the host tool's base of editable resources: it holds the project and a unique ID.
 * Without a project the resource gets a tag data store of its own.
 */
public abstract class AbstractEditableResource implements EditableResource {

	private final Project m_project;
	private final String m_id = UUID.randomUUID().toString();
	private TagDataStore m_tagDataStore;

	public AbstractEditableResource(Project project) {
		m_project = project;
	}

	@Override
	public String getID() {
		return m_id;
	}

	@Override
	public Project getProject() {
		return m_project;
	}

	@Override
	public TagDataStore getTagDataStore() {
		if (m_project != null) {
			return m_project.getTagDataStore();
		}
		if (m_tagDataStore == null) {
			m_tagDataStore = new DefaultTagDataStore();
		}
		return m_tagDataStore;
	}

	@Override
	public boolean hasResourceViewer() {
		return false;
	}

	@Override
	public String getDisplayDescription() {
		return getType();
	}
}

package com.talnoro.ghTester.gui;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import com.talnoro.ghTester.gui.resourceviewer.ResourceViewer;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.tags.DefaultTagDataStore;
import com.talnoro.tags.TagDataStore;

/**
 * Stand-in for the host tool's base of editable resources: it holds the project and a unique ID
 * (a new one unless the host or a synchronisation sets it), is at version 1 and has no viewer.
 * Without a project the resource gets a tag data store of its own.
 */
public abstract class AbstractEditableResource implements EditableResource {

	private final Project m_project;
	private String m_id = UUID.randomUUID().toString();
	private TagDataStore m_tagDataStore;

	public AbstractEditableResource(Project project) {
		m_project = project;
	}

	@Override
	public String getID() {
		return m_id;
	}

	@Override
	public void setID(String id) {
		m_id = id;
	}

	/** The types of resources that may refer to this one; a new set the subclass may add to. */
	public Set<String> getDirectReferenceTypes() {
		return new HashSet<String>();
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
	public String getVersion() {
		return "1";
	}

	@Override
	public boolean hasResourceViewer() {
		return false;
	}

	@Override
	public ResourceViewer getResourceViewer() {
		return null;
	}

	@Override
	public String getDisplayDescription() {
		return getType();
	}
}

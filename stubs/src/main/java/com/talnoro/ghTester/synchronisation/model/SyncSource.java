package com.talnoro.ghTester.synchronisation.model;

import java.util.Collections;
import java.util.List;

import com.talnoro.config.Config;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.ResourceReference;

/**
 * Stand-in for the host tool's sync source: the resource a synchronisation reads from, its
 * connection settings, and the parser that reads it. Its ID is the resource's ID.
 */
public abstract class SyncSource {

	private final EditableResource m_resource;
	private final Config m_configuration;

	public SyncSource(EditableResource resource, Config configuration) {
		m_resource = resource;
		m_configuration = configuration;
	}

	public String getID() {
		return m_resource.getID();
	}

	public EditableResource getResource() {
		return m_resource;
	}

	public Config getConfiguration() {
		return m_configuration;
	}

	public abstract SyncSourceParser createParser();

	/** The sources to synchronise first; their results are handed to this source's parser. */
	public List<ResourceReference> getDependencies() {
		return Collections.emptyList();
	}

	public abstract String getType();

	/** Whether items are matched to earlier results by their source paths rather than by ID. */
	public boolean requiresInternalPathMatching() {
		return false;
	}
}

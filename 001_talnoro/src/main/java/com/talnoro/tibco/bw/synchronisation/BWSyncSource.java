/*
 * Represents one BW project as a sync source. It keeps the type ID and dependency references
 * supplied by BWSyncSourceFactory, and createParser builds a BWSyncParser over a connection made
 * from its own configuration.
 */
package com.talnoro.tibco.bw.synchronisation;

import com.talnoro.config.Config;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.ResourceReference;
import com.talnoro.ghTester.synchronisation.model.SyncSource;
import com.talnoro.ghTester.synchronisation.model.SyncSourceParser;
import com.talnoro.tibco.bw.internal.connection.BWProjectConnection;

import java.util.List;

public class BWSyncSource extends SyncSource
{
	private final String m_syncTypeId; 
	private final List<ResourceReference> m_dependencies;
	
	public BWSyncSource(EditableResource syncSource, Config config, String syncTypeId, List<ResourceReference> dependencies) {
		super(syncSource, config);
		m_syncTypeId = syncTypeId;
		m_dependencies = dependencies;
	}

	@Override
	public SyncSourceParser createParser() {
		// Each call opens a new connection that leaves out design-time libraries; the factory
		// supplies their references through getDependencies.
		return new BWSyncParser(getID(), BWProjectConnection.connectionWithoutDesignTimeLibraries(getConfiguration()));
	}

	@Override
	public List<ResourceReference> getDependencies() {
		return m_dependencies;
	}

	@Override
	public String getType() {
		return m_syncTypeId;
	}

	@Override
	public boolean requiresInternalPathMatching() {
		return true;
	}
}

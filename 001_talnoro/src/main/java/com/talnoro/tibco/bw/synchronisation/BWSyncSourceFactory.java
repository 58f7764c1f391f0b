/*
 * Creates a BWSyncSource for an editable resource. The source pairs the connection configuration
 * that BWUtils builds for the resource's project and ID with the references of its design-time
 * libraries as dependencies. The sync type ID given to the factory is passed to every source it
 * creates.
 */
package com.talnoro.tibco.bw.synchronisation;

import com.talnoro.config.Config;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.ResourceReference;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.synchronisation.model.SyncSource;
import com.talnoro.ghTester.synchronisation.model.SyncSourceFactory;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.editableresource.BWProjectEditableResource;
import com.talnoro.tibco.bw.editableresource.DesignTimeLibraryRef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BWSyncSourceFactory implements SyncSourceFactory
{
	private final String m_syncTypeId;
	
	public BWSyncSourceFactory(String syncTypeId) {
		m_syncTypeId = syncTypeId;
	}

	@Override
	public SyncSource createSource(EditableResource syncSource) {
		// Configuration and dependencies are read once, when the source is created, not when it is
		// parsed.
		return new BWSyncSource(syncSource, new BWConfigFetcher(syncSource.getProject(), syncSource.getID()).getConfiguration(), m_syncTypeId, getDependencies(syncSource));
	}

	private static class BWConfigFetcher
	{
		private final Project m_project;
		private final String m_resourceID;
		
		public BWConfigFetcher(Project project, String resourceID) {
			m_project = project;
			m_resourceID = resourceID;
		}
		
		public Config getConfiguration() {
			return BWUtils.saveTagReplacedConnectionState(m_project, m_resourceID);
		}
	}
	
	/**
	 * Only a BWProjectEditableResource can yield references, and only library refs that carry a
	 * resource ID are kept; any other resource gets an immutable empty list.
	 */
	private static List<ResourceReference> getDependencies(EditableResource editableResource) {
		if(editableResource instanceof BWProjectEditableResource) {
			List<ResourceReference> refs = new ArrayList<ResourceReference> ();
			for(DesignTimeLibraryRef ref : ((BWProjectEditableResource)editableResource).getDesignTimeLibraries()) {
				if(ResourceReference.hasResourceId(ref.getRef())) {
					refs.add(ref.getRef());
				}
			}
			return refs;
		}
		return Collections.emptyList();
	}
}

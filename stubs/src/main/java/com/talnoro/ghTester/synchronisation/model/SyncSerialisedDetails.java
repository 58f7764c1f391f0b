package com.talnoro.ghTester.synchronisation.model;

/**
 * Stand-in for the host tool's record, kept with an item of the application model, of the
 * synchronisation that made it: the paths within the sync source the item came from.
 */
public class SyncSerialisedDetails {

	private final String[] m_syncSourceInternalPaths;

	public SyncSerialisedDetails(String[] syncSourceInternalPaths) {
		m_syncSourceInternalPaths = syncSourceInternalPaths;
	}

	public String[] getSyncSourceInternalPaths() {
		return m_syncSourceInternalPaths;
	}
}

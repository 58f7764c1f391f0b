package com.talnoro.ghTester.synchronisation.model;

/**
 * Stand-in for the host tool's record, kept with an item of the application model, of the
 * synchronisation that made it: the sync source's ID and the paths within the source the item
 * came from.
 */
public class SyncSerialisedDetails {

	private final String m_syncSourceID;
	private final String[] m_syncSourceInternalPaths;

	public SyncSerialisedDetails(String syncSourceID, String[] syncSourceInternalPaths) {
		m_syncSourceID = syncSourceID;
		m_syncSourceInternalPaths = syncSourceInternalPaths;
	}

	public String getSyncSourceID() {
		return m_syncSourceID;
	}

	public String[] getSyncSourceInternalPaths() {
		return m_syncSourceInternalPaths;
	}
}

package com.talnoro.ghTester.synchronisation.model.exceptions;

/**
 * Stand-in for the host tool's failure of a synchronisation: the sync source it happened in and
 * why.
 */
@SuppressWarnings("serial")
public class SyncException extends Exception {

	private final String m_syncSourceID;

	public SyncException(String syncSourceID, String message, Throwable cause) {
		super(message, cause);
		m_syncSourceID = syncSourceID;
	}

	public SyncException(String syncSourceID, Throwable cause) {
		super(cause);
		m_syncSourceID = syncSourceID;
	}

	public String getSyncSourceID() {
		return m_syncSourceID;
	}
}

package com.talnoro.ghTester.synchronisation.model;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the host tool's sync helpers.
 */
public final class SyncUtils {

	private SyncUtils() {
	}

	/**
	 * The ID of the item a sync source makes for a path and resource type: the same three values
	 * always give the same ID, so a second synchronisation finds the items of the first.
	 */
	public static String generateUniqueID(String syncSourceID, String path, String type) {
		String key = syncSourceID + "\n" + path + "\n" + type;
		return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
	}
}

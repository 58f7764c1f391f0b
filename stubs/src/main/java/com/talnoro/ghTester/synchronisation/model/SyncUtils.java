package com.talnoro.ghTester.synchronisation.model;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.google.common.base.Predicate;
import com.talnoro.ghTester.applicationmodel.IApplicationItem;
import com.talnoro.ghTester.applicationmodel.IApplicationModel;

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

	/**
	 * The sync details of the items below the parent item (at any depth) that the filter accepts,
	 * by item ID.
	 */
	public static Map<String, SyncSerialisedDetails> getSerialisedSyncDetailsForChildren(String parentID, IApplicationModel model, Predicate<IApplicationItem> filter) {
		Map<String, SyncSerialisedDetails> details = new LinkedHashMap<String, SyncSerialisedDetails>();
		for (Map.Entry<String, SyncSerialisedDetails> entry : model.getSyncDetails().entrySet()) {
			IApplicationItem item = model.getItem(entry.getKey());
			if (item != null && filter.apply(item)) {
				for (IApplicationItem parent = item.getParent(); parent != null; parent = parent.getParent()) {
					if (parent.getID().equals(parentID)) {
						details.put(entry.getKey(), entry.getValue());
						break;
					}
				}
			}
		}
		return details;
	}
}

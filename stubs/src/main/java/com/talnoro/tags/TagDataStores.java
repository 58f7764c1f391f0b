package com.talnoro.tags;

/**
 * Stand-in for the host tool's tag store helpers.
 */
public final class TagDataStores {

	private TagDataStores() {
	}

	/** The text with its %%NAME%% tags resolved from the store. */
	public static String getValue(TagDataStore store, String text) {
		Object value = TagDataStoreTagReplacer.processTaggedString(store, text);
		return value != null ? value.toString() : null;
	}
}

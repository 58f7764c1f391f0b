package com.talnoro.tags;

/**
 * Stand-in for the host tool's store of tag values (tags are written %%NAME%% in text).
 */
public interface TagDataStore {

	/** The tag that holds the project's root folder. */
	String PROJECT_ROOT_TAG = "PROJECT/ROOT_DIRECTORY";

	Object getValue(String name);

	void setValue(String name, Object value);
}

package com.talnoro.config;

import java.util.List;

/**
 * Stand-in for the host tool's Config: a named tree of string values and child Configs.
 */
public interface Config {

	String getName();

	void setName(String name);

	String getString(String key);

	String getString(String key, String defaultValue);

	/** The config's value of the key, or the default when the config is null or lacks the key. */
	static String getString(Config config, String key, String defaultValue) {
		return config == null ? defaultValue : config.getString(key, defaultValue);
	}

	int getInt(String key, int defaultValue);

	long getLong(String key, long defaultValue);

	short getShort(String key, short defaultValue);

	double getDouble(String key, double defaultValue);

	boolean getBoolean(String key, boolean defaultValue);

	/** Stores the value's text; null removes the key. */
	void set(String key, Object value);

	void setString(String key, String value);

	/** Stores the value only when it is neither null nor blank. */
	void setOnlyNonBlank(String key, String value);

	/** The first child with the name, or null. */
	Config getChild(String name);

	/** The first child with the name, or the default. */
	Config getChild(String name, Config defaultValue);

	Iterable<Config> getChildren();

	/** The values, by key. */
	java.util.Map<String, String> getParameters();

	Iterable<Config> getChildren(String name);

	/** The children with the name, in order. */
	List<Config> getChildrenCalled(String name);

	void addChild(Config child);

	/** Removes the child (that very Config); nothing for null or a Config that is no child. */
	void removeChild(Config child);

	/** A new, empty Config that is not part of this tree. */
	Config createNew();

	/** A new, empty Config with the name, not part of this tree: the caller adds it where it belongs. */
	Config createNew(String name);

	void clear();

	/** Copies this Config's name, values (replacing those of the same key) and children into the target. */
	void copyTo(Config target);
}

package com.talnoro.ghTester.gui;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.tags.TagDataStore;
import com.talnoro.tags.TagDataStoreTagReplacer;

/**
 * Stand-in for the host tool's Config whose string values are read with their %%NAME%% tags
 * resolved from a tag store (and its children's too).
 */
public class TagDataStoreConfig extends SimpleXMLConfig {

	private final TagDataStore m_tagDataStore;

	public TagDataStoreConfig(TagDataStore tagDataStore) {
		m_tagDataStore = tagDataStore;
	}

	/** A copy of the config whose values are read resolved. */
	public static Config createResolvedConfig(TagDataStore tagDataStore, Config config) {
		Config resolved = new TagDataStoreConfig(tagDataStore);
		if (config != null) {
			config.copyTo(resolved);
		}
		return resolved;
	}

	@Override
	public String getString(String key) {
		String value = super.getString(key);
		return value != null ? String.valueOf(TagDataStoreTagReplacer.processTaggedString(m_tagDataStore, value)) : null;
	}

	@Override
	public String getString(String key, String defaultValue) {
		String value = getString(key);
		return value != null ? value : defaultValue;
	}

	@Override
	public Config createNew(String name) {
		Config child = new TagDataStoreConfig(m_tagDataStore);
		child.setName(name);
		return child;
	}
}

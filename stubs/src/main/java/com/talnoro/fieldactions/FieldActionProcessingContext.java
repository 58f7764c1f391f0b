package com.talnoro.fieldactions;

import java.util.EnumSet;
import java.util.Set;

import com.talnoro.tags.TagDataStore;

/**
 * Stand-in for the host tool's context of a field-action run: which kinds of field action run, and
 * the tags they read and store into.
 */
public class FieldActionProcessingContext {

	private final Set<FieldActionCategory> m_enabled = EnumSet.noneOf(FieldActionCategory.class);
	private final TagDataStore m_tagDataStore;

	public FieldActionProcessingContext(TagDataStore tagDataStore) {
		m_tagDataStore = tagDataStore;
	}

	public void setActionFlag(FieldActionCategory category, boolean enabled) {
		if (enabled) {
			m_enabled.add(category);
		} else {
			m_enabled.remove(category);
		}
	}

	public boolean isActionFlag(FieldActionCategory category) {
		return m_enabled.contains(category);
	}

	public TagDataStore getTagDataStore() {
		return m_tagDataStore;
	}
}

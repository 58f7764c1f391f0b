package com.talnoro.tags;

import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;

/**
 * Stand-in for the host tool's tag support of an editor: its tag store and the fields that
 * accept tags.
 */
public class TagSupport {

	private final TagDataStore m_tagDataStore;

	public TagSupport(TagDataStore tagDataStore) {
		m_tagDataStore = tagDataStore;
	}

	public TagDataStore getTagDataStore() {
		return m_tagDataStore;
	}

	public ScrollingTagAwareTextField createTagAwareTextField() {
		return new ScrollingTagAwareTextField(m_tagDataStore);
	}

	/** A tag-aware field for whole numbers; the plain stand-in does not check the text. */
	public ScrollingTagAwareTextField createTagAwareIntegerTextField() {
		return createTagAwareTextField();
	}

	/** A tag-aware field for decimal numbers; the plain stand-in does not check the text. */
	public ScrollingTagAwareTextField createTagAwareDoubleTextField() {
		return createTagAwareTextField();
	}
}

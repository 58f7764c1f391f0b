package com.talnoro.tags.gui.components;

import javax.swing.JTextField;

import com.talnoro.tags.TagDataStore;

/**
 * Stand-in for the host tool's text field that accepts tags: a plain text field that knows its
 * tag store.
 */
@SuppressWarnings("serial")
public class ScrollingTagAwareTextField extends JTextField {

	private final TagDataStore m_tagDataStore;

	public ScrollingTagAwareTextField(TagDataStore tagDataStore) {
		m_tagDataStore = tagDataStore;
	}

	public TagDataStore getTagDataStore() {
		return m_tagDataStore;
	}

	/** The text component itself: the field is its own text component here. */
	public JTextField getTextComponent() {
		return this;
	}
}

package com.talnoro.tags;

import java.util.regex.Matcher;

/**
 * Stand-in for the host tool's replacer that resolves %%NAME%% tags from a tag store; an unknown
 * tag is left as it is.
 */
public class TagDataStoreTagReplacer implements TagReplacer {

	private final TagDataStore m_store;

	public TagDataStoreTagReplacer(TagDataStore store) {
		m_store = store;
	}

	public static Object processTaggedString(TagDataStore store, String text) {
		return new TagDataStoreTagReplacer(store).processTaggedString(text);
	}

	@Override
	public Object processTaggedString(String text) {
		if (text == null || m_store == null) {
			return text;
		}
		Matcher matcher = TagUtils.TAG.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			Object value = m_store.getValue(matcher.group(1));
			matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value.toString() : matcher.group()));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}

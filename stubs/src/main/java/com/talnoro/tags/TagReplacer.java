package com.talnoro.tags;

/**
 * Stand-in for the host tool's tag replacer: text in, the text with its tags resolved out.
 */
public interface TagReplacer {

	Object processTaggedString(String text);
}

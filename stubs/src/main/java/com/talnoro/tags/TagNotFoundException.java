package com.talnoro.tags;

/**
 * Stand-in for the host tool's error for a tag that has no value.
 */
@SuppressWarnings("serial")
public class TagNotFoundException extends RuntimeException {

	public TagNotFoundException(String tagName) {
		super("Tag not found: " + tagName);
	}
}

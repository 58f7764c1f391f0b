package com.talnoro.a3.a3core;

import java.util.Collection;
import java.util.Set;

/**
 * Stand-in for the host tool's Message: an ordered collection of named, typed MessageFields.
 */
public interface Message extends Collection<MessageField> {

	/** The first field with the name, or null. */
	MessageField get(String name);

	/** The first field with the name, or null. */
	MessageField getChild(String name);

	/** The field at the index, or null when there is none. */
	MessageField get(int index);

	MessageField remove(int index);

	/** The distinct names of the fields, in order. */
	Set<String> getFieldNames();

	/** Removes and returns the first field with the name, or null. */
	MessageField remove(String name);

	void add(int index, MessageField field);

	/** A copy: copies of the fields, with a Message value copied too. */
	Message clone();
}

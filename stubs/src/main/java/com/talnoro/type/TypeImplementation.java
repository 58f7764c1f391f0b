package com.talnoro.type;

import java.text.ParseException;

/**
 * Stand-in for the host tool's value converter of a type: it turns a value into the type or throws
 * a ParseException.
 */
public abstract class TypeImplementation {

	public abstract Object valueOf(Type type, Object value, boolean fromUser) throws ParseException;

	/** Whether two values of the type are the same: both null, or with the same text. */
	public boolean equivalent(Object lhs, Object rhs) {
		return lhs == null || rhs == null ? lhs == rhs : lhs.toString().equals(rhs.toString());
	}
}

package com.talnoro.type.spi;

import java.text.ParseException;

import com.talnoro.type.Type;
import com.talnoro.type.TypeImplementation;

/**
 * Stand-in for the host tool's int converter: a number or its text becomes an Integer; anything
 * else throws a ParseException.
 */
public class IntType extends TypeImplementation {

	@Override
	public Object valueOf(Type type, Object value, boolean fromUser) throws ParseException {
		if (value instanceof Number) {
			return Integer.valueOf(((Number) value).intValue());
		}
		try {
			return Integer.valueOf(String.valueOf(value).trim());
		}
		catch (NumberFormatException e) {
			throw new ParseException(String.valueOf(value), 0);
		}
	}
}

package com.talnoro.type.spi;

import java.text.ParseException;

import com.talnoro.type.Type;
import com.talnoro.type.TypeImplementation;

/**
 * Stand-in for the host tool's long converter: a whole number or its text becomes a Long; anything
 * else throws a ParseException.
 */
public class LongType extends TypeImplementation {

	@Override
	public Object valueOf(Type type, Object value, boolean fromUser) throws ParseException {
		try {
			return Long.valueOf(value instanceof Number ? Long.parseLong(String.valueOf(((Number) value).longValue())) : Long.parseLong(String.valueOf(value).trim()));
		}
		catch (NumberFormatException e) {
			throw new ParseException(String.valueOf(value), 0);
		}
	}
}

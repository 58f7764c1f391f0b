package com.talnoro.type.spi;

import java.text.ParseException;

import com.talnoro.type.Type;
import com.talnoro.type.TypeImplementation;

/**
 * Stand-in for the host tool's short converter: a whole number or its text becomes a Short; anything
 * else throws a ParseException.
 */
public class ShortType extends TypeImplementation {

	@Override
	public Object valueOf(Type type, Object value, boolean fromUser) throws ParseException {
		try {
			return Short.valueOf(value instanceof Number ? Short.parseShort(String.valueOf(((Number) value).longValue())) : Short.parseShort(String.valueOf(value).trim()));
		}
		catch (NumberFormatException e) {
			throw new ParseException(String.valueOf(value), 0);
		}
	}
}

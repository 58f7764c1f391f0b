package com.talnoro.type.spi;

import java.text.ParseException;

import com.talnoro.type.Type;
import com.talnoro.type.TypeImplementation;

/**
 * Stand-in for the host tool's byte converter: a whole number or its text becomes a Byte; anything
 * else throws a ParseException.
 */
public class ByteType extends TypeImplementation {

	@Override
	public Object valueOf(Type type, Object value, boolean fromUser) throws ParseException {
		try {
			return Byte.valueOf(value instanceof Number ? Byte.parseByte(String.valueOf(((Number) value).longValue())) : Byte.parseByte(String.valueOf(value).trim()));
		}
		catch (NumberFormatException e) {
			throw new ParseException(String.valueOf(value), 0);
		}
	}
}

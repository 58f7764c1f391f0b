package com.talnoro.type.spi;

import java.text.ParseException;

import com.talnoro.type.Type;
import com.talnoro.type.TypeImplementation;

/**
 * Stand-in for the host tool's string converter: any value becomes its text; null stays null.
 */
public class StringType extends TypeImplementation {

	@Override
	public Object valueOf(Type type, Object value, boolean fromUser) throws ParseException {
		return value == null ? null : value.toString();
	}
}

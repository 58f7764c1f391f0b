package com.talnoro.type.dateTimeType;

import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;

/**
 * Stand-in for the host tool's base of date-time types: values as the DATETIME native type holds them;
 * subclasses give their own name.
 */
public class DateTimeType extends Type {

	protected DateTimeType() {
		super(NativeTypes.DATETIME);
	}
}

package com.talnoro.type.timeType;

import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;

/**
 * Stand-in for the host tool's base of time types: values as the TIME native type holds them;
 * subclasses give their own name.
 */
public class TimeType extends Type {

	protected TimeType() {
		super(NativeTypes.TIME);
	}
}

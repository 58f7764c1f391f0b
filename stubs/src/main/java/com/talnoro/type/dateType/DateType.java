package com.talnoro.type.dateType;

import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;

/**
 * Stand-in for the host tool's base of date types: values as the DATE native type holds them;
 * subclasses give their own name.
 */
public class DateType extends Type {

	protected DateType() {
		super(NativeTypes.DATE);
	}
}

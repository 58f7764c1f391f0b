package com.talnoro.type.longType;

import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;

/**
 * Stand-in for the host tool's base of long types: values as the LONG native type holds them;
 * subclasses give their own name.
 */
public class LongType extends Type {

	protected LongType() {
		super(NativeTypes.LONG);
	}
}

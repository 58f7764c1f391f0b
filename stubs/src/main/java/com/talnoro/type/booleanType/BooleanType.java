package com.talnoro.type.booleanType;

import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;

/**
 * Stand-in for the host tool's base of boolean types: values as the BOOLEAN native type holds them;
 * subclasses give their own name.
 */
public class BooleanType extends Type {

	protected BooleanType() {
		super(NativeTypes.BOOLEAN);
	}
}

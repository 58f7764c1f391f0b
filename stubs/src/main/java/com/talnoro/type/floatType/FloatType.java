package com.talnoro.type.floatType;

import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;

/**
 * Stand-in for the host tool's base of float types: values as the FLOAT native type holds them;
 * subclasses give their own name.
 */
public class FloatType extends Type {

	protected FloatType() {
		super(NativeTypes.FLOAT);
	}
}

package com.talnoro.type.doubleType;

import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;

/**
 * Stand-in for the host tool's base of double types: values as the DOUBLE native type holds them;
 * subclasses give their own name.
 */
public class DoubleType extends Type {

	protected DoubleType() {
		super(NativeTypes.DOUBLE);
	}
}

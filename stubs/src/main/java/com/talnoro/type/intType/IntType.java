package com.talnoro.type.intType;

import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;

/**
 * Stand-in for the host tool's base of int types: values as the INT native type holds them;
 * subclasses give their own name.
 */
public class IntType extends Type {

	protected IntType() {
		super(NativeTypes.INT);
	}
}

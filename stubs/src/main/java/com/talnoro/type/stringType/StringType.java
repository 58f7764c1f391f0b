package com.talnoro.type.stringType;

import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;

/**
 * Stand-in for the host tool's base of string types: values as the STRING native type holds them;
 * subclasses give their own name.
 */
public class StringType extends Type {

	protected StringType() {
		super(NativeTypes.STRING);
	}
}

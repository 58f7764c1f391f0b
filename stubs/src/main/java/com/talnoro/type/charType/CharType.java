package com.talnoro.type.charType;

import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;

/**
 * Stand-in for the host tool's base of char types: values as the CHAR native type holds them;
 * subclasses give their own name.
 */
public class CharType extends Type {

	protected CharType() {
		super(NativeTypes.CHAR);
	}
}

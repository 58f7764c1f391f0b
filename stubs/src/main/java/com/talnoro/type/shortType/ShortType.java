package com.talnoro.type.shortType;

import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;

/**
 * Stand-in for the host tool's base of short types: values as the SHORT native type holds them;
 * subclasses give their own name.
 */
public class ShortType extends Type {

	protected ShortType() {
		super(NativeTypes.SHORT);
	}
}

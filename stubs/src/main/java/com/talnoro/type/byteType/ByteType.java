package com.talnoro.type.byteType;

import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;

/**
 * Stand-in for the host tool's base of byte types: values as the BYTE native type holds them;
 * subclasses give their own name.
 */
public class ByteType extends Type {

	protected ByteType() {
		super(NativeTypes.BYTE);
	}
}

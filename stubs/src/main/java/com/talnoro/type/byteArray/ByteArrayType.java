package com.talnoro.type.byteArray;

import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;

/**
 * Stand-in for the host tool's base of byte array types; subclasses give their own name.
 */
public class ByteArrayType extends Type {

	public ByteArrayType() {
		super(NativeTypes.BYTE_ARRAY.getType(), NativeTypes.BYTE_ARRAY.getInstance().getName(), null, NativeTypes.BYTE_ARRAY.getInstance().getTypeInfo());
	}
}

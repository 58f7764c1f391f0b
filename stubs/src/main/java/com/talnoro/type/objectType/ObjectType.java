package com.talnoro.type.objectType;

import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;

/**
 * Stand-in for the host tool's base of object types: values as the OBJECT native type holds them;
 * subclasses give their own name.
 */
public class ObjectType extends Type {

	protected ObjectType() {
		super(NativeTypes.OBJECT);
	}
}

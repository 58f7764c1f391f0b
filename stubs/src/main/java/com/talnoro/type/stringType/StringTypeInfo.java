package com.talnoro.type.stringType;

import com.talnoro.type.NativeTypes;
import com.talnoro.type.TypeInfo;

/**
 * Stand-in for the host tool's description of string types; subclasses give their own tip.
 */
public class StringTypeInfo extends TypeInfo {

	public StringTypeInfo() {
		super(NativeTypes.STRING.getInstance().getTypeInfo().getTip());
	}
}

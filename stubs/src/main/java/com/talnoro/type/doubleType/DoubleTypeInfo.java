package com.talnoro.type.doubleType;

import com.talnoro.type.DefaultTypeInfo;
import com.talnoro.type.NativeTypes;

/**
 * Stand-in for the host tool's description of double types: the double native type's tip.
 */
public class DoubleTypeInfo extends DefaultTypeInfo {

	@Override
	public String getTip() {
		return NativeTypes.DOUBLE.getTypeInfo().getTip();
	}
}

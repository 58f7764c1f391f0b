/*
 * Provides one shared AE char type. Its constructor is protected, unlike the others, so the
 * same-package Char1Type can extend it and rename itself.
 */
package com.talnoro.a3.tibco.aeutils.type.char1;

import com.talnoro.type.Type;

/**
 * The superclass is written fully qualified because this class has the same simple name, CharType.
 */
public class CharType extends com.talnoro.type.charType.CharType {
	
	public static final String CHAR = "char";
	private static final Type S_instance = new CharType();
	
	protected CharType() {
		setName("/tibco/public/scalar/ae/" + CHAR);
	}
	
	public static Type getInstance() {
		return S_instance;
	}
}

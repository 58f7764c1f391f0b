/*
 * Provides one shared type for "char.1", built on this package's AE CharType rather than on the
 * base library char type.
 */
package com.talnoro.a3.tibco.aeutils.type.char1;

import com.talnoro.type.Type;

public class Char1Type extends CharType {
	
	public static final String CHAR = "char.1";
	private static final Type S_instance = new Char1Type();
	
	/**
	 * The CharType constructor runs first and sets a name ending in "char", then this setName call
	 * replaces it with the "char.1" name.
	 */
	private Char1Type() {
		setName("/tibco/public/scalar/ae/" + CHAR);
	}
	
	public static Type getInstance() {
		return S_instance;
	}
	
}

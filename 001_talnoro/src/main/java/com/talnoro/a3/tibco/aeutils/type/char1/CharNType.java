/*
 * Provides one shared string-based type named "/tibco/public/scalar/ae/char.n". It is created once
 * at class initialization and returned by getInstance.
 */
package com.talnoro.a3.tibco.aeutils.type.char1;

import com.talnoro.type.Type;
import com.talnoro.type.stringType.StringType;

public class CharNType extends StringType {
	
	public static final String CHAR = "char.n";
	private static final Type S_instance = new CharNType();
	
	private CharNType() {
		setName("/tibco/public/scalar/ae/" + CHAR);
	}
	
	public static Type getInstance() {
		return S_instance;
	}
	
}

/*
 * Provides one shared string type named "/tibco/public/scalar/ae/string". It is created eagerly
 * when the class initializes and returned by getInstance.
 */
package com.talnoro.a3.tibco.aeutils.type.string;

import com.talnoro.type.Type;
import com.talnoro.type.stringType.StringType;

public class AEStringType extends StringType {
	
	public static final String STRING = "string";
	private static final Type S_instance = new AEStringType();
	
	private AEStringType() {
		setName("/tibco/public/scalar/ae/" + STRING);
	}
	
	public static Type getInstance() {
		return S_instance;
	}
}

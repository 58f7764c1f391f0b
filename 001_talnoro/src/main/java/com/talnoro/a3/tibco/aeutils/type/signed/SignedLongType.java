/*
 * Provides one shared long type named "/tibco/public/scalar/ae/i8". It is created eagerly at class
 * initialization and returned by getInstance.
 */
package com.talnoro.a3.tibco.aeutils.type.signed;

import com.talnoro.type.Type;
import com.talnoro.type.longType.LongType;

public class SignedLongType extends LongType {

	public static final String LONG = "i8";
	private static final Type S_instance = new SignedLongType();

	private SignedLongType() {
		this.setName("/tibco/public/scalar/ae/" + LONG);
	}
	public static Type getInstance() {
		return S_instance;
	}

}

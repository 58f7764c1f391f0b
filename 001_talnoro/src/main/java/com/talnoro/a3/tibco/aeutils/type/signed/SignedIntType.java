/*
 * Provides one shared int type named "/tibco/public/scalar/ae/i4". It is created eagerly at class
 * initialization and returned by getInstance.
 */
package com.talnoro.a3.tibco.aeutils.type.signed;

import com.talnoro.type.Type;
import com.talnoro.type.intType.IntType;

public class SignedIntType extends IntType {

	public static final String INT = "i4";
	private static final Type S_instance = new SignedIntType();

	private SignedIntType() {
		this.setName("/tibco/public/scalar/ae/" + INT);
	}
	
	public static Type getInstance() {
		return S_instance;
	}
}

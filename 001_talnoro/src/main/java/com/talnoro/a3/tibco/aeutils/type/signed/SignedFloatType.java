/*
 * Provides one shared float type named "/tibco/public/scalar/ae/r4". The instance is created when
 * the class initializes, and each getInstance call returns that same object.
 */
package com.talnoro.a3.tibco.aeutils.type.signed;

import com.talnoro.type.Type;
import com.talnoro.type.floatType.FloatType;

/**
 * Signed 32bit floating point type (r4).
 */
public class SignedFloatType extends FloatType {

	public static final String FLOAT = "r4";
	private static final Type S_instance = new SignedFloatType();

	private SignedFloatType() {
		this.setName("/tibco/public/scalar/ae/" + FLOAT);
	}
	public static Type getInstance() {
		return S_instance;
	}
}

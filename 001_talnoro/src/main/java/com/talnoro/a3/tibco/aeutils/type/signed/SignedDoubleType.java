/*
 * Provides one shared double type named "/tibco/public/scalar/ae/r8". The instance is created when
 * the class initializes, and each getInstance call returns that same object.
 */
package com.talnoro.a3.tibco.aeutils.type.signed;

import com.talnoro.type.Type;
import com.talnoro.type.doubleType.DoubleType;

/**
 * Signed 64bit floating point type (r8).
 */
public class SignedDoubleType extends DoubleType {

	public static final String DOUBLE = "r8";
	private static final Type S_instance = new SignedDoubleType();

	private SignedDoubleType() {
		this.setName("/tibco/public/scalar/ae/" + DOUBLE);
	}
	public static Type getInstance() {
		return S_instance;
	}
}

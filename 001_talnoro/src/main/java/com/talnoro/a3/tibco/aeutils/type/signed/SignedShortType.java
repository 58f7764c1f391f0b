/*
 * Provides one shared short type named "/tibco/public/scalar/ae/i2", which is returned by
 * getInstance.
 */
package com.talnoro.a3.tibco.aeutils.type.signed;

import com.talnoro.type.Type;
import com.talnoro.type.shortType.ShortType;

public class SignedShortType extends ShortType {

	/**
	 * Declared before SHORT, but SHORT is a compile-time constant, so the constructor already sees
	 * "i2" when this instance is built.
	 */
	private static final Type S_instance = new SignedShortType();
	public static final String SHORT = "i2";
	
	private SignedShortType () {
		this.setName("/tibco/public/scalar/ae/" + SHORT);
	}
	
	public static Type getInstance() {
		return S_instance;
	}

}

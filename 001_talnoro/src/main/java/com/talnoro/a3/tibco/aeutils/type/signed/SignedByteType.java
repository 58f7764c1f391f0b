/*
 * Provides one shared byte type for the AE "i1" scalar, named "/tibco/public/scalar/ae/i1". It is
 * created at class initialization and returned by getInstance.
 */
package com.talnoro.a3.tibco.aeutils.type.signed;

import com.talnoro.type.Type;
import com.talnoro.type.byteType.ByteType;

public class SignedByteType extends ByteType {
	
	public static final String BYTE = "i1";
	private static final Type S_instance = new SignedByteType();
	
	private SignedByteType() {
		this.setName("/tibco/public/scalar/ae/" + BYTE);
	}
	
	public static Type getInstance() {
		return S_instance;
	}

}

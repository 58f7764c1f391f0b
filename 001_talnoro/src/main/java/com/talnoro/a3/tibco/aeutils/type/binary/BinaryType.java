/*
 * Provides one shared byte-array type named "/tibco/public/scalar/ae/binary". The private
 * constructor means getInstance is the only way to obtain it.
 */
package com.talnoro.a3.tibco.aeutils.type.binary;

import com.talnoro.type.Type;
import com.talnoro.type.byteArray.ByteArrayType;

public class BinaryType extends ByteArrayType {
	
	public static final String BINARY = "binary";
	private static final Type S_instance = new BinaryType();
	
	private BinaryType() {
		setName("/tibco/public/scalar/ae/" + BINARY);
	}
	
	public static Type getInstance() {
		return S_instance;
	}
	
}

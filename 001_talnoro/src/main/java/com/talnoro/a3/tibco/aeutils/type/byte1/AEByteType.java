/*
 * Provides one shared byte type named "/tibco/public/scalar/ae/byte". It is created eagerly when
 * the class initializes and handed out by getInstance.
 */
package com.talnoro.a3.tibco.aeutils.type.byte1;

import com.talnoro.type.Type;
import com.talnoro.type.byteType.ByteType;

public class AEByteType extends ByteType {
	
	public static final String BYTE = "byte";
	private static final Type S_instance = new AEByteType();
	
	private AEByteType() {
		setName("/tibco/public/scalar/ae/" + BYTE);
	}
	
	public static Type getInstance() {
		return S_instance;
	}
	
}

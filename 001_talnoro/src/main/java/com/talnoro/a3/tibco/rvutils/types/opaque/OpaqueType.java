/*
 * Defines the Opaque type as a byte array type held as one shared instance, which is named when
 * built and reached through getInstance.
 */
package com.talnoro.a3.tibco.rvutils.types.opaque;

import com.talnoro.type.Type;
import com.talnoro.type.byteArray.ByteArrayType;

public class OpaqueType extends ByteArrayType {
	public static final String OPAQUE_STRING = "Opaque";
	private static final Type S_instance = new OpaqueType();

	/**
	 * Private, so S_instance is the only instance; its name is set before it can be handed out.
	 */
	private OpaqueType() {
		setName( OPAQUE_STRING );
	}
	
	public static Type getInstance() {
		return S_instance;
	}
}

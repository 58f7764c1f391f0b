/*
 * Provides one shared boolean type named "/tibco/public/scalar/ae/boolean". It is built eagerly
 * during class initialization and returned by getInstance, and the private constructor blocks
 * other instances.
 */
package com.talnoro.a3.tibco.aeutils.type.boolean1;

import com.talnoro.type.Type;
import com.talnoro.type.booleanType.BooleanType;

public class AEBooleanType extends BooleanType {
	
	public static final String BOOLEAN = "boolean";
	private static final Type S_instance = new AEBooleanType();
	
	private AEBooleanType() {
		setName("/tibco/public/scalar/ae/" + BOOLEAN);
	}
	
	public static Type getInstance() {
		return S_instance;
	}
	
}

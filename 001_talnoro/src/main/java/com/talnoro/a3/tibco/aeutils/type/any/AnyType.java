/*
 * Provides the single shared object type for the AE scalar "any", named
 * "/tibco/public/scalar/ae/any". The instance is created once, when the class initializes.
 */
package com.talnoro.a3.tibco.aeutils.type.any;

import com.talnoro.type.Type;
import com.talnoro.type.objectType.ObjectType;

public class AnyType extends ObjectType {
	
	public static final String ANY = "any";
	private static final Type S_instance = new AnyType();
	
	
	
	/**
	 * Private, so getInstance is the only way to obtain the type.
	 */
	private AnyType() {
		setName("/tibco/public/scalar/ae/" + ANY);
	}
	
	public static Type getInstance() {
		return S_instance;
	}
}

/*
 * Accepts only null for void fields and is registered as an alias of the native object type. Any
 * non-null input is rejected with a ParseException at offset 0.
 */
package com.talnoro.a3.tibco.aeutils.type.void1;

import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;
import com.talnoro.type.TypeImplementation;

import java.text.ParseException;

/**
 *
 * Handling the void type for the AEAdapter
 *
 */
public class VoidType extends TypeImplementation{

    public static final Type INSTANCE = NativeTypes.OBJECT.createAlias("/tibco/public/scalar/ae/void", new VoidType());

    @Override
	public Object valueOf(Type type, Object input, boolean fromUser) throws ParseException {

    	if( input==null ){
    		return null;
    	}

    	throw new ParseException("Void fields can only contain a null value.", 0);
    }
}

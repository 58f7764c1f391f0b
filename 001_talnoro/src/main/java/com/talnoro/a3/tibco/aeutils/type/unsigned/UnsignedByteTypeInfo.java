/*
 * Supplies type info for the AE "ui1" scalar by overriding two DefaultTypeInfo hooks: an icon path
 * for the message editor and a fixed tip describing the accepted values.
 */
package com.talnoro.a3.tibco.aeutils.type.unsigned;

import com.talnoro.type.DefaultTypeInfo;

public class UnsignedByteTypeInfo extends DefaultTypeInfo {

	private static final String U_BYTE_ICON_STRING = "com/talnoro/a3/a3GUI/messageEditor/images/byte.png";
	/**
	 * getTip returns this same text on every call; it is not built from any field's value.
	 */
	private static final String INVALID_BYTE_STRING = "ui1 fields can only contain numeric values in the range '0' to '127', eg '12'. " +
													  "Any floating point numbers will not be rounded to the nearest ui1 value.";
	
			protected String getIconString() {
				return U_BYTE_ICON_STRING;
			}
		
			@Override
			public String getTip() {
				return INVALID_BYTE_STRING;
			}

}

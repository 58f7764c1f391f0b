/*
 * Supplies type info for the AE "ui8" scalar. getIconString gives the message editor's
 * long-integer icon path, and getTip returns a fixed text stating the accepted range.
 */
package com.talnoro.a3.tibco.aeutils.type.unsigned;

import com.talnoro.type.DefaultTypeInfo;

public class UnsignedLongTypeInfo extends DefaultTypeInfo {

	private static final String U_LONG_ICON_STRING = "com/talnoro/a3/a3GUI/messageEditor/images/longinteger.png";
	/**
	 * The range upper bound in this text matches Long.MAX_VALUE.
	 */
	private static final String INVALID_LONG_STRING = "ui8 fields can only contain numeric values in the range '0' to '9223372036854775807', eg '12'. " +
													  "Any floating point numbers will be rounded to the nearest ui8 value.";
	
			protected String getIconString() {
				return U_LONG_ICON_STRING;
			}
		
			@Override
			public String getTip() {
				return INVALID_LONG_STRING;
			}

}

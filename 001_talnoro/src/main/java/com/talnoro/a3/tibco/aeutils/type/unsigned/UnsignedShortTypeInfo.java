/*
 * Supplies type info for the AE "ui2" scalar. getIconString gives the message editor's
 * short-integer icon path, and getTip returns a fixed text stating the accepted range.
 */
package com.talnoro.a3.tibco.aeutils.type.unsigned;

import com.talnoro.type.DefaultTypeInfo;

public class UnsignedShortTypeInfo extends DefaultTypeInfo {

	private static final String U_SHORT_ICON_STRING = "com/talnoro/a3/a3GUI/messageEditor/images/shortinteger.png";
	/**
	 * The range upper bound in this text matches Short.MAX_VALUE.
	 */
	private static final String INVALID_SHORT_STRING = "ui2 fields can only contain numeric values in the range '0' to '32767', eg '12'. " +
													  "Any floating point numbers will not be rounded to the nearest ui2 value.";
	
			protected String getIconString() {
				return U_SHORT_ICON_STRING;
			}
		
			@Override
			public String getTip() {
				return INVALID_SHORT_STRING;
			}

}

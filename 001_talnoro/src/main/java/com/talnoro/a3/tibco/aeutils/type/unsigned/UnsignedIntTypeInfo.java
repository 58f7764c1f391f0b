/*
 * Supplies type info for the AE "ui4" scalar. getIconString gives the message editor's integer
 * icon path, and getTip returns a fixed text stating the accepted range.
 */
package com.talnoro.a3.tibco.aeutils.type.unsigned;

import com.talnoro.type.DefaultTypeInfo;

public class UnsignedIntTypeInfo extends DefaultTypeInfo {

	private static final String U_INT_ICON_STRING = "com/talnoro/a3/a3GUI/messageEditor/images/integer.png";
	/**
	 * The range upper bound in this text matches Integer.MAX_VALUE.
	 */
	private static final String INVALID_INT_STRING = "ui4 fields can only contain numeric values in the range '0' to '2147483647', eg '12'. " +
													  "Any floating point numbers will be rounded to the nearest ui4 value.";
	
			protected String getIconString() {
				return U_INT_ICON_STRING;
			}
		
			@Override
			public String getTip() {
				return INVALID_INT_STRING;
			}

}

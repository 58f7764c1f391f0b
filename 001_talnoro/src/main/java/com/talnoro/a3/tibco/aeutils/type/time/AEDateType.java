/*
 * Provides one shared date type named "/tibco/public/scalar/ae/date". It is created eagerly at
 * class initialization and returned by getInstance.
 */
package com.talnoro.a3.tibco.aeutils.type.time;

import com.talnoro.type.Type;
import com.talnoro.type.dateType.DateType;

public class AEDateType extends DateType {

	public static final String DATE = "date";
	private static final Type S_instance = new AEDateType();

	private AEDateType() {
		setName("/tibco/public/scalar/ae/" + DATE);
	}

	public static Type getInstance() {
		return S_instance;
	}
}

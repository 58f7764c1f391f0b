/*
 * Provides one shared date-time type named "/tibco/public/scalar/ae/dateTime". It is created once
 * at class initialization, and getInstance always returns that object.
 */
package com.talnoro.a3.tibco.aeutils.type.time;

import com.talnoro.type.Type;
import com.talnoro.type.dateTimeType.DateTimeType;

public class AEDateTimeType extends DateTimeType {

	public static final String DATETIME = "dateTime";
	private static final Type S_instance = new AEDateTimeType();

	private AEDateTimeType() {
		setName("/tibco/public/scalar/ae/" + DATETIME);
	}

	public static Type getInstance() {
		return S_instance;
	}
}

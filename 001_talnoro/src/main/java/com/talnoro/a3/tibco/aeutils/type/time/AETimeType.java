/*
 * Provides one shared time type named "/tibco/public/scalar/ae/time". It is created eagerly at
 * class initialization and returned by getInstance.
 */
package com.talnoro.a3.tibco.aeutils.type.time;

import com.talnoro.type.Type;
import com.talnoro.type.timeType.TimeType;

public class AETimeType extends TimeType {

	public static final String TIME = "time";
	private static final Type S_instance = new AETimeType();

	private AETimeType() {
		setName("/tibco/public/scalar/ae/" + TIME);
	}

	public static Type getInstance() {
		return S_instance;
	}
}

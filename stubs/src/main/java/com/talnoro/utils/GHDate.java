package com.talnoro.utils;

import java.util.Date;

/**
 * Stand-in for the host tool's date value: a java.util.Date made from milliseconds.
 */
@SuppressWarnings("serial")
public class GHDate extends Date {

	private GHDate(long time) {
		super(time);
	}

	/** Now. */
	public static GHDate createDateTime() {
		return new GHDate(System.currentTimeMillis());
	}

	public static GHDate createDateTime(long time) {
		return new GHDate(time);
	}

	public static GHDate createDateTime(Date date) {
		return new GHDate(date.getTime());
	}
}

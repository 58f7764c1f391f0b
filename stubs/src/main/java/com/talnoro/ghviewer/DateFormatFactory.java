/** Stand-in for the host viewer's DateFormatFactory: date formats by pattern, in the default locale. */
package com.talnoro.ghviewer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class DateFormatFactory {

	private DateFormatFactory() {
	}

	public static DateFormat getFormatter(String pattern) {
		return new SimpleDateFormat(pattern);
	}
}

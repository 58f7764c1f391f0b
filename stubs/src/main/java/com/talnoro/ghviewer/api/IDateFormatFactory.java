/** Stand-in for the host viewer's IDateFormatFactory: date formatters by pattern. */
package com.talnoro.ghviewer.api;

import java.text.SimpleDateFormat;

public interface IDateFormatFactory {

	SimpleDateFormat getFormatter(String pattern);
}

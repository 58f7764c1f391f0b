/** Stand-in for the host viewer's alert levels, raised by a datasource through onAlert. */
package com.talnoro.ghviewer.api;

public enum AlertLevelEnum {
	LOW, MEDIUM, HIGH
}

package com.talnoro.ghTester.expressions;

/**
 * Stand-in for the host tool's failure to evaluate an expression (such as an XPath) over its
 * input.
 */
@SuppressWarnings("serial")
public class ParseException extends Exception {

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}

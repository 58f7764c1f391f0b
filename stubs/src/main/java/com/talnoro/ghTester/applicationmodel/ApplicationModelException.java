package com.talnoro.ghTester.applicationmodel;

/**
 * Stand-in for the host tool's failure to change the application model, such as adding an item
 * under a parent that is not in it.
 */
@SuppressWarnings("serial")
public class ApplicationModelException extends RuntimeException {

	public ApplicationModelException(String message) {
		super(message);
	}
}

package com.talnoro.ghTester.recordingstudio.model;

/**
 * Stand-in for the host tool's exception of a monitor provider that cannot monitor an item.
 */
@SuppressWarnings("serial")
public class OperationMonitorProviderException extends Exception {

	public OperationMonitorProviderException(String message) {
		super(message);
	}
}

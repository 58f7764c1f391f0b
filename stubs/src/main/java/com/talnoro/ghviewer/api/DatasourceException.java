/** Stand-in for the host viewer's DatasourceException: a datasource failed to start or stop. */
package com.talnoro.ghviewer.api;

@SuppressWarnings("serial")
public class DatasourceException extends Exception {

	public DatasourceException(String message) {
		super(message);
	}

	public DatasourceException(String message, Throwable cause) {
		super(message, cause);
	}

	public DatasourceException(Throwable cause) {
		super(cause);
	}
}

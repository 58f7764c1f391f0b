/** Stand-in for the host viewer's DatasourceSchemaException: a schema was built or used wrongly. */
package com.talnoro.ghviewer.api;

@SuppressWarnings("serial")
public class DatasourceSchemaException extends Exception {

	public DatasourceSchemaException(String message) {
		super(message);
	}
}

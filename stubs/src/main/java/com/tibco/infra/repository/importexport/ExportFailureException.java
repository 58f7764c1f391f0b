/** Stand-in for the TIBCO repository API's ExportFailureException: an export was asked in a format the stand-in does not know, or a node could not be written into it. */
package com.tibco.infra.repository.importexport;

public class ExportFailureException extends Exception {
	private static final long serialVersionUID = 1L;

	public ExportFailureException(String message) {
		super(message);
	}
}

/** Stand-in for the TIBCO repository API's ImportFailureException: an import was asked in a format the stand-in does not know, or its document is broken. */
package com.tibco.infra.repository.importexport;

public class ImportFailureException extends Exception {
	private static final long serialVersionUID = 1L;

	public ImportFailureException(String message) {
		super(message);
	}
}

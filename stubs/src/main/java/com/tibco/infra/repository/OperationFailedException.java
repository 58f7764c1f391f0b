/** Stand-in for the TIBCO repository API's OperationFailedException: a repository call failed (the repository cannot be opened, read or written; no server answers). */
package com.tibco.infra.repository;

public class OperationFailedException extends RepoException {
	private static final long serialVersionUID = 1L;

	public OperationFailedException(String message) {
		super(message);
	}
}

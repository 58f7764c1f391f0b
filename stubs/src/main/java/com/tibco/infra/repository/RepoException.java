/** Stand-in for the TIBCO repository API's RepoException: the checked error of every failing repository call, and the base of the more specific ones. */
package com.tibco.infra.repository;

public class RepoException extends Exception {
	private static final long serialVersionUID = 1L;

	public RepoException(String message) {
		super(message);
	}

	public RepoException(Throwable cause) {
		super(cause);
	}

	public RepoException(String message, Throwable cause) {
		super(message, cause);
	}
}

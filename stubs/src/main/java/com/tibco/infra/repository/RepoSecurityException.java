/** Stand-in for the TIBCO repository API's RepoSecurityException: access to the repository was denied (the stand-in has no access control, so it never throws this). */
package com.tibco.infra.repository;

public class RepoSecurityException extends RepoException {
	private static final long serialVersionUID = 1L;

	public RepoSecurityException(String message) {
		super(message);
	}
}

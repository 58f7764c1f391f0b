/** Stand-in for the TIBCO repository API's ClientResetException: the client was destroyed and can no longer be used. */
package com.tibco.infra.repository;

public class ClientResetException extends RepoException {
	private static final long serialVersionUID = 1L;

	public ClientResetException(String message) {
		super(message);
	}
}

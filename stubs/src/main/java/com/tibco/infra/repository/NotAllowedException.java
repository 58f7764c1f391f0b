/** Stand-in for the TIBCO repository API's NotAllowedException: the call is not allowed on that node or in the client's usage mode. */
package com.tibco.infra.repository;

public class NotAllowedException extends RepoException {
	private static final long serialVersionUID = 1L;

	public NotAllowedException(String message) {
		super(message);
	}
}

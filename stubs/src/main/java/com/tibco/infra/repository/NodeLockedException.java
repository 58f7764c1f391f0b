/** Stand-in for the TIBCO repository API's NodeLockedException: a node is locked by another client (the stand-in takes no locks, so it never throws this). */
package com.tibco.infra.repository;

public class NodeLockedException extends RepoException {
	private static final long serialVersionUID = 1L;

	public NodeLockedException(String message) {
		super(message);
	}
}

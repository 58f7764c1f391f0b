/** Stand-in for the TIBCO repository API's InstanceLockedException: a repository instance is locked by another client (the stand-in takes no locks, so it never throws this). */
package com.tibco.infra.repository;

public class InstanceLockedException extends RepoException {
	private static final long serialVersionUID = 1L;

	public InstanceLockedException(String message) {
		super(message);
	}
}

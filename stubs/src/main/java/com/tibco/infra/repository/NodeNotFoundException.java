/** Stand-in for the TIBCO repository API's NodeNotFoundException: no node has the name or id asked for. */
package com.tibco.infra.repository;

public class NodeNotFoundException extends RepoException {
	private static final long serialVersionUID = 1L;

	public NodeNotFoundException(String message) {
		super(message);
	}
}

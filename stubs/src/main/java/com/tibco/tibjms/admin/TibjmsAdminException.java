/** Stand-in for TIBCO EMS' TibjmsAdminException: the admin API could not reach the server or lost it. */
package com.tibco.tibjms.admin;

public class TibjmsAdminException extends Exception {
	private static final long serialVersionUID = 1L;

	public TibjmsAdminException(String message) {
		super(message);
	}
}

/** Stand-in for TIBCO SmartSockets' TipcException: the checked error of every failing client call. */
package com.smartsockets;

public class TipcException extends Exception {

	private static final long serialVersionUID = 1L;

	public TipcException(String message) {
		super(message);
	}
}

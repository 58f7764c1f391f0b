/** Stand-in for TIBCO SmartSockets' TipcInterruptedException: the thread waiting in TipcSrv.next was interrupted. */
package com.smartsockets;

public class TipcInterruptedException extends TipcException {

	private static final long serialVersionUID = 1L;

	public TipcInterruptedException(String message) {
		super(message);
	}
}

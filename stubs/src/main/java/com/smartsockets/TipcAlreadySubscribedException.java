/** Stand-in for TIBCO SmartSockets' TipcAlreadySubscribedException: a subject subscribed twice; the message is the subject. */
package com.smartsockets;

public class TipcAlreadySubscribedException extends TipcException {

	private static final long serialVersionUID = 1L;

	public TipcAlreadySubscribedException(String subject) {
		super(subject);
	}
}

/** Stand-in for the host tool's JMS ObjectMessage type. */
package com.talnoro.a3.jms.messages;

public class ObjectJMSMessageType extends AbstractJMSMessageType {

	@Override
	public String getID() {
		return "javax.jms.ObjectMessage";
	}

	@Override
	public String getDisplayName() {
		return "Object Message";
	}
}

/** Stand-in for the host tool's base of JMS message types. */
package com.talnoro.a3.jms.messages;

public abstract class AbstractJMSMessageType implements JMSMessageType {

	@Override
	public String toString() {
		return getDisplayName();
	}
}

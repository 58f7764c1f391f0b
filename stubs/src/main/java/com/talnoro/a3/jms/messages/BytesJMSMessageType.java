/** Stand-in for the host tool's JMS BytesMessage type. */
package com.talnoro.a3.jms.messages;

public class BytesJMSMessageType extends AbstractJMSMessageType {

	@Override
	public String getID() {
		return "javax.jms.BytesMessage";
	}

	@Override
	public String getDisplayName() {
		return "Bytes Message";
	}
}

/** Stand-in for the host tool's JMS TextMessage type. */
package com.talnoro.a3.jms.messages;

public class TextJMSMessageType extends AbstractJMSMessageType {

	@Override
	public String getID() {
		return "javax.jms.TextMessage";
	}

	@Override
	public String getDisplayName() {
		return "Text Message";
	}
}

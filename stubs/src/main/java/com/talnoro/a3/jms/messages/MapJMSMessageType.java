/** Stand-in for the host tool's JMS MapMessage type. */
package com.talnoro.a3.jms.messages;

public class MapJMSMessageType extends AbstractJMSMessageType {

	@Override
	public String getID() {
		return "javax.jms.MapMessage";
	}

	@Override
	public String getDisplayName() {
		return "Map Message";
	}
}

/** Stand-in for the host tool's kind of JMS message offered to users: an ID (the type of its formatter) and a name. */
package com.talnoro.a3.jms.messages;

public interface JMSMessageType {

	String getID();

	String getDisplayName();
}

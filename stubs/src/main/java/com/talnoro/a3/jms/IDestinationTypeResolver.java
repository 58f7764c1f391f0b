/** Stand-in for the host tool's JMS destination type resolver: tells temporary queues and topics from named ones. */
package com.talnoro.a3.jms;

import javax.jms.Destination;

public interface IDestinationTypeResolver {

	boolean isTemporaryQueue(Destination destination);

	boolean isTemporaryTopic(Destination destination);
}

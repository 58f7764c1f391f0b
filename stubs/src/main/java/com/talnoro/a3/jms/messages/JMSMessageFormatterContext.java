/** Stand-in for the host tool's context a JMS message formatter works in: the transport's ID and resource factory. */
package com.talnoro.a3.jms.messages;

import com.talnoro.a3.jms.utils.JMSResourceFactory;

public interface JMSMessageFormatterContext {

	String getTransportID();

	JMSResourceFactory getJMSResourceFactory();
}

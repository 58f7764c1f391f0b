/** Stand-in for the host tool's JMS transport: a transport whose connections and destinations come from a JMSResourceFactory. */
package com.talnoro.a3.jms;

import com.talnoro.a3.jms.utils.JMSResourceFactory;

public interface JMSTransport {

	JMSResourceFactory getJMSResourceFactory();
}

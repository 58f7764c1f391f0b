/** Stand-in for the host tool's listener on one JMS destination for one client listener of a transport. */
package com.talnoro.a3.jms.utils;

import javax.jms.JMSException;

import com.talnoro.a3.a3core.TransportListener;

public interface IjmsDestinationListener {

	void start() throws JMSException;

	void close();

	TransportListener getClientListener();
}

/** Stand-in for TIBCO EMS' TibjmsQueue: a queue of the stand-in EMS server, as JNDI and received reply-to headers give it. */
package com.tibco.tibjms;

import org.apache.activemq.command.ActiveMQQueue;

public class TibjmsQueue extends ActiveMQQueue implements TibjmsDestination {
	public TibjmsQueue(String name) {
		super(name);
	}

	@Override
	public String getAddress() {
		return getPhysicalName();
	}
}

/** Stand-in for TIBCO EMS' TibjmsTopic: a topic of the stand-in EMS server, as JNDI and received reply-to headers give it. */
package com.tibco.tibjms;

import org.apache.activemq.command.ActiveMQTopic;

public class TibjmsTopic extends ActiveMQTopic implements TibjmsDestination {
	public TibjmsTopic(String name) {
		super(name);
	}

	@Override
	public String getAddress() {
		return getPhysicalName();
	}
}

package com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor;

import com.talnoro.a3.a3utils.MessageProperty;
import com.talnoro.a3.jms.utils.JMSResourceFactory;
import com.talnoro.a3.jms.utils.JmsConnectionParams;
import com.talnoro.a3.jms.utils.JmsJndiParams;
import com.talnoro.config.Config;

/**
 * A JMS session on an EMS server: its "providerURL", "userName" and "clientID" properties become a
 * direct connection, saved as a shared JMS connection is. The session's password is kept encrypted
 * by the adaptor, so it is not carried over.
 */
public class JMSSession extends AbstractSessionPropertyBucket {

	@Override
	public String getTransportTemplateType() {
		return "ems_destination_transport";
	}

	@Override
	public void populateTransportConfig(Config config) {
		JmsJndiParams jndi = new JmsJndiParams("", "", "", "", "");
		JmsConnectionParams direct = new JmsConnectionParams(getProperty("userName", ""), "", getProperty("clientID", ""), getProperty("providerURL", ""));
		new JMSResourceFactory(false, jndi, new MessageProperty[0], false, false, direct, new MessageProperty[0], false, false).saveState(config);
	}
}

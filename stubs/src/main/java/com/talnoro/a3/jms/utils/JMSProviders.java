/** Stand-in for the host tool's known JMS providers: TIBCO EMS, reached through its JNDI initial-context factory. */
package com.talnoro.a3.jms.utils;

public final class JMSProviders {

	public static final JMSProvider s_tibcoEMS = new JMSProvider("TIBCO EMS", "com.tibco.tibjms.naming.TibjmsInitialContextFactory", "tibjmsnaming://localhost:7222", "QueueConnectionFactory");

	private JMSProviders() {
	}

	/** The initial-context factories offered for EMS. */
	public static String[] getTibcoEMSProvider() {
		return new String[] {s_tibcoEMS.getInitialContextFactory()};
	}
}

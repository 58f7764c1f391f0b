/** Stand-in for the host tool's description of a JMS provider: its name and the defaults of a new JNDI connection to it. */
package com.talnoro.a3.jms.utils;

public class JMSProvider {

	private final String m_name;
	private final String m_initialContextFactory;
	private final String m_providerURL;
	private final String m_connectionFactory;

	public JMSProvider(String name, String initialContextFactory, String providerURL, String connectionFactory) {
		m_name = name;
		m_initialContextFactory = initialContextFactory;
		m_providerURL = providerURL;
		m_connectionFactory = connectionFactory;
	}

	public String getName() {
		return m_name;
	}

	public String getInitialContextFactory() {
		return m_initialContextFactory;
	}

	public String getProviderURL() {
		return m_providerURL;
	}

	public String getConnectionFactory() {
		return m_connectionFactory;
	}
}

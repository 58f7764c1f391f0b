package com.talnoro.a3.jms.utils;

/**
 * Stand-in for the host tool's JNDI settings of a JMS connection: the initial context factory, the
 * provider URL, the JNDI user and password, and the name the connection factory is bound under.
 */
public class JmsJndiParams {

	private final String m_initialContextFactory;
	private final String m_providerURL;
	private final String m_user;
	private final String m_password;
	private final String m_connectionFactory;

	public JmsJndiParams(String initialContextFactory, String providerURL, String user, String password, String connectionFactory) {
		m_initialContextFactory = initialContextFactory;
		m_providerURL = providerURL;
		m_user = user;
		m_password = password;
		m_connectionFactory = connectionFactory;
	}

	public String getInitialContextFactory() {
		return m_initialContextFactory;
	}

	public String getProviderURL() {
		return m_providerURL;
	}

	public String getUser() {
		return m_user;
	}

	public String getPassword() {
		return m_password;
	}

	public String getConnectionFactory() {
		return m_connectionFactory;
	}
}

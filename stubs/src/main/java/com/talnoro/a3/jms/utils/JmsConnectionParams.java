package com.talnoro.a3.jms.utils;

/**
 * Stand-in for the host tool's settings of a JMS connection itself: the user, password and client
 * ID it connects with, and the broker URL of a direct (non-JNDI) connection.
 */
public class JmsConnectionParams {

	private final String m_user;
	private final String m_password;
	private final String m_clientID;
	private final String m_brokerURL;

	public JmsConnectionParams(String user, String password, String clientID, String brokerURL) {
		m_user = user;
		m_password = password;
		m_clientID = clientID;
		m_brokerURL = brokerURL;
	}

	public String getUser() {
		return m_user;
	}

	public String getPassword() {
		return m_password;
	}

	public String getClientID() {
		return m_clientID;
	}

	public String getBrokerURL() {
		return m_brokerURL;
	}
}

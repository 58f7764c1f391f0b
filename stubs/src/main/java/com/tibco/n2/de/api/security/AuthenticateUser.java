package com.tibco.n2.de.api.security;

/** Stand-in for the BPM security service's request to check a login and password. */
public class AuthenticateUser {
	private String m_login;
	private byte[] m_password;

	public String getLogin() { return m_login; }
	public void setLogin(String login) { m_login = login; }
	public byte[] getPassword() { return m_password; }
	public void setPassword(byte[] password) { m_password = password; }
}

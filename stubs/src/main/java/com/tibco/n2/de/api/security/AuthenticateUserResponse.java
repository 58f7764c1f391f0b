package com.tibco.n2.de.api.security;

/** Stand-in for the BPM security service's answer: the user's guid, or null when the login or password is wrong. */
public class AuthenticateUserResponse {
	private String m_userGuid;

	public String getUserGuid() { return m_userGuid; }
	public void setUserGuid(String userGuid) { m_userGuid = userGuid; }
}

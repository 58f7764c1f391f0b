package com.talnoro.tibco.amx;

import com.talnoro.utils.password.Password;

/**
 * Connection settings of one AMX BPM server: host, port (as text), user name, password and the
 * workspace root that holds the processes' XPDL files. A fresh object holds the defaults of
 * AMXBPMServerDefinition (localhost, 8120, sysadmin, password "manage", no workspace root), so it
 * can be shown, saved and used before anything was restored into it.
 */
public class AMXBPMServerProperties {

	private String m_host = AMXBPMServerDefinition.PROPERTY_HOST_DEFAULT;
	private String m_port = AMXBPMServerDefinition.PROPERTY_PORT_DEFAULT;
	private String m_username = AMXBPMServerDefinition.PROPERTY_USER_DEFAULT;
	private Password m_password;
	private String m_workspaceRoot = "";

	public AMXBPMServerProperties() {
		m_password = new Password();
		m_password.setPassword(AMXBPMServerDefinition.PROPERTY_PASS_DEFAULT);
	}

	public String getHost() {
		return m_host;
	}

	public void setHost(String host) {
		m_host = host;
	}

	public String getPort() {
		return m_port;
	}

	public void setPort(String port) {
		m_port = port;
	}

	public String getUsername() {
		return m_username;
	}

	public void setUsername(String username) {
		m_username = username;
	}

	public Password getPassword() {
		return m_password;
	}

	public void setPassword(Password password) {
		m_password = password;
	}

	public String getWorkspaceRoot() {
		return m_workspaceRoot;
	}

	public void setWorkspaceRoot(String workspaceRoot) {
		m_workspaceRoot = workspaceRoot;
	}
}

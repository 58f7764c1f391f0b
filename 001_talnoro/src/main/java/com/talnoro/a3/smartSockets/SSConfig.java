/*
 * Holds the settings for one SmartSockets transport: connection type, project, server names, LCN
 * string, username and password. restoreState reads them from a Config and saveState writes the
 * same keys back, so a save then restore brings back every field. RTServerConnection reads the
 * server names, project and credentials, and getDescription builds a one-line summary.
 */
package com.talnoro.a3.smartSockets;

import com.talnoro.config.Config;
import com.talnoro.tibco.nls.GHMessages;

import org.apache.commons.lang.StringUtils;

public class SSConfig {

	private String m_project;
	private String m_username;
	private String m_password;
	private int m_connectionType;
	private String m_LCNString;
	private String m_serverName;

	public SSConfig() {
		super();
		// Built this way, the project is rtworks, the connection type is 0 (RTSERVER) and the
		// other strings are null.
		m_project = "rtworks";
	}

	public SSConfig(Config config) {
		super();
		restoreState(config);

	}

	/**
	 * Returns the given config for chaining; a null config is returned as null with nothing
	 * written.
	 */
	public Config saveState(Config config) {

		if (config != null) {
			config.set(SSConstants.CONNECTION_TYPE_PATH, Integer.toString(this.m_connectionType));
			config.set(SSConstants.CONNECTION_STRING_PATH, m_LCNString);
			config.set(SSConstants.SERVER_NAMES_PATH, m_serverName);
			config.set(SSConstants.USERNAME_PATH, m_username);
			config.set(SSConstants.PASSWORD_PATH, m_password);
			config.set(SSConstants.PROJECT_PATH, m_project);
		}
		return config;
	}
	
	public String getLCNString() {
		return m_LCNString;
	}
	public String getPassword() {
		return m_password;
	}
	public String getServerName() {
		return m_serverName;
	}
	public String getUsername() {
		return m_username;
	}

	public void restoreState(Config config) {
		if (config != null) {
			// Missing keys fall back to type 0, empty strings and project rtworks; a stored type
			// that is not an integer makes parseInt throw NumberFormatException.
			m_connectionType = Integer.parseInt(config.getString(SSConstants.CONNECTION_TYPE_PATH, "0"));
			m_LCNString = config.getString(SSConstants.CONNECTION_STRING_PATH, "");
			m_serverName = config.getString(SSConstants.SERVER_NAMES_PATH, "");
			m_username = config.getString(SSConstants.USERNAME_PATH, "");
			m_password = config.getString(SSConstants.PASSWORD_PATH, "");
			m_project = config.getString(SSConstants.PROJECT_PATH, "rtworks");

		}
	}
	
	public void setLCNString(String conStr) {
		m_LCNString = conStr;

	}

	/**
	 * @param names the server names to set
	 */
	public void setServerName(String names) {
		this.m_serverName = names;
	}
	
	/**
	 * @param m_password the m_password to set
	 */
	public void setPassword(String m_password) {
		this.m_password = m_password;
	}
	/**
	 * @param m_username the m_username to set
	 */
	public void setUsername(String m_username) {
		this.m_username = m_username;
	}
	/**
	 * @return the m_connectionType
	 */
	public int getConnectionType() {
		return m_connectionType;
	}
	/**
	 * @return the m_project
	 */
	public String getProject() {
		return m_project;
	}

	/**
	 * @param project the m_project to set
	 */
	public void setProject(String project) {
		this.m_project = project;
	}

	/**
	 * 
	 * @return a String description of the parameters for the transport
	 */
	public String getDescription() {
		StringBuffer buffer= new StringBuffer();
		// The type indexes AVAILABLE_CONNECTIONTYPES directly, so it must be 0, 1 or 2.
		buffer.append(SSConstants.AVAILABLE_CONNECTIONTYPES[this.getConnectionType()]);
		buffer.append(" [");
		buffer.append(GHMessages.SSConfig_project);
		buffer.append(getProject());
		// For RTSERVER the decoded server name wins and the username shows only when no server is
		// set; other types show the LCN string, e.g. type 1 with LCN tcp:host:5101 gives the
		// client label, then the project part, then the LCN label and tcp:host:5101 inside the
		// brackets.
		if(this.getConnectionType()==SSConstants.RTSERVER){
			if(StringUtils.isNotBlank(getServerName())) {
				buffer.append(GHMessages.SSConfig_server+SSIDNHelper.decodeHostsWithinServerNames(getServerName()));
			}else if(StringUtils.isNotBlank(getUsername())){
				buffer.append(GHMessages.SSConfig_user+getUsername());
			}
		} else {
			if(StringUtils.isNotBlank(getLCNString())) {
				buffer.append(GHMessages.SSConfig_lcn+getLCNString());
			}
		}
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * @param type the connection type to set
	 */
	public void setConnectionType(int type) {
		m_connectionType=type;
	}
}

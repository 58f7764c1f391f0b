package com.talnoro.a3.http.utils;

import com.talnoro.config.Config;

/**
 * Stand-in for the host tool's settings of an HTTP transport: the common settings (the server's
 * host and port), kept in a transport's Config as httpHost and httpPort.
 */
public class HttpTransportConfiguration {

	private final CommonSettings m_commonSettings = new CommonSettings();

	public CommonSettings getCommonSettings() {
		return m_commonSettings;
	}

	public void saveState(Config config) {
		config.set("httpHost", m_commonSettings.getHost());
		config.set("httpPort", m_commonSettings.getPort());
	}

	public void restoreState(Config config) {
		m_commonSettings.setHost(config.getString("httpHost"));
		m_commonSettings.setPort(config.getString("httpPort"));
	}

	/** The server an HTTP transport talks to. */
	public static class CommonSettings {

		private String m_host;
		private String m_port;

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
	}
}

package com.talnoro.ghviewer.plugins.rvrd.discovery;

import com.talnoro.tibco.nls.GHMessages;

import java.text.MessageFormat;

/**
 * This class defines a rvrd service
 */
public class Router {

	/**
	 * All fields are final, so a Router cannot change after construction.
	 */
	private final String m_routerName;
	private final String m_routerURL;
	private final String m_httpsRouterURL;
	private final int m_service;
	private final String m_host;
	private final int httpPort;

	/**
	 * Constructs a rvrdService
	 * 
	 * @param host
	 * 			  the host of the service
	 * @param routerName
	 *            the name of the service
	 * @param routerURL
	 *            the URL string of the service
	 * @param httpsRouterURL
	 *            the HTTPS URL string of the service
	 * @param service
	 *            the service of the router
	 * @param httpPort
	 *            the HTTP port of the router
	 */
	public Router(final String host, final String routerName, final String routerURL, final String httpsRouterURL, final int service, final int httpPort) {
		m_routerName = routerName;
		m_routerURL = routerURL;
		m_service = service;
		m_httpsRouterURL = httpsRouterURL;
		m_host = host;
		this.httpPort = httpPort;
	}

	/**
	 * Saved to config as decimal text by RVRDDatasourceConfigPanel.
	 */
	public int getRouterService() {
		return m_service;
	}

	public String getHTTPSRouterURL() {
		return m_httpsRouterURL;
	}

	public String getRouterName() {
		return m_routerName;
	}

	public String getRouterURL() {
		return m_routerURL;
	}

	public String getHostName() {
		return m_host;
	}

	public int getHTTPPort() {
		return httpPort;
	}

	@Override
	public String toString() {
		// The ports are passed as strings so MessageFormat applies no locale grouping. For
		// example, 7580 stays "7580" rather than "7,580".
		return MessageFormat.format(GHMessages.Router_routerInfo, m_host, m_routerName, Integer.toString(httpPort), Integer.toString(m_service),
								m_routerURL, m_httpsRouterURL);
	}
}

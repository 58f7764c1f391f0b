/**
 * Stand-in for TIBCO EMS' TibjmsAdmin: the admin API of a stand-in EMS server (TibjmsServer) running in this JVM at
 * the given URL; every answer is read from that server's live broker. The stand-in server checks no credentials.
 */
package com.tibco.tibjms.admin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.activemq.broker.region.Destination;
import org.apache.activemq.broker.region.Queue;
import org.apache.activemq.broker.region.Topic;
import org.apache.activemq.network.NetworkConnector;

import com.tibco.tibjms.TibjmsServer;

public class TibjmsAdmin {
	private final TibjmsServer m_server;

	public TibjmsAdmin(String url, String userName, String password) throws TibjmsAdminException {
		m_server = TibjmsServer.find(url);
		if (m_server == null) {
			throw new TibjmsAdminException("Failed to connect to the server at " + url);
		}
	}

	public ServerInfo getInfo() throws TibjmsAdminException {
		return new ServerInfo(X_server(), getQueues(), getTopics());
	}

	public QueueInfo[] getQueues() throws TibjmsAdminException {
		List<QueueInfo> result = new ArrayList<QueueInfo>();
		for (Destination d : X_server().getDestinations()) {
			if (d instanceof Queue) {
				result.add(new QueueInfo(m_server, (Queue) d));
			}
		}
		return result.toArray(new QueueInfo[0]);
	}

	public TopicInfo[] getTopics() throws TibjmsAdminException {
		List<TopicInfo> result = new ArrayList<TopicInfo>();
		for (Destination d : X_server().getDestinations()) {
			if (d instanceof Topic) {
				result.add(new TopicInfo(m_server, (Topic) d));
			}
		}
		return result.toArray(new TopicInfo[0]);
	}

	public RouteInfo[] getRoutes() throws TibjmsAdminException {
		List<RouteInfo> result = new ArrayList<RouteInfo>();
		for (Map.Entry<NetworkConnector, String> route : X_server().getRoutes().entrySet()) {
			result.add(new RouteInfo(m_server, route.getKey(), route.getValue()));
		}
		return result.toArray(new RouteInfo[0]);
	}

	private TibjmsServer X_server() throws TibjmsAdminException {
		if (!m_server.isRunning()) {
			throw new TibjmsAdminException("Lost the connection to the server at " + m_server.getURL());
		}
		return m_server;
	}
}

/**
 * Stand-in for TIBCO EMS' RouteInfo: one route of the stand-in server (a duplex network bridge to another such server):
 * the remote server's name once connected (else the route's own name), its URL, and the messages and bytes it carried.
 * Every route is in the one multi-hop zone "default".
 */
package com.tibco.tibjms.admin;

import java.io.Serializable;

import org.apache.activemq.network.NetworkBridge;
import org.apache.activemq.network.NetworkConnector;

import com.tibco.tibjms.TibjmsServer;

public class RouteInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String m_name;
	private final String m_url;
	private final StatData m_inbound;
	private final StatData m_outbound;

	RouteInfo(TibjmsServer server, NetworkConnector route, String url) {
		String name = route.getName();
		for (NetworkBridge bridge : route.activeBridges()) {
			if (bridge.getRemoteBrokerName() != null) {
				name = bridge.getRemoteBrokerName();
			}
		}
		m_name = name;
		m_url = url;
		TibjmsServer.Traffic traffic = server.getTraffic("route:" + route.getName());
		m_inbound = new StatData(traffic.get(true));
		m_outbound = new StatData(traffic.get(false));
	}

	public String getName() {
		return m_name;
	}

	public String getURL() {
		return m_url;
	}

	public String getZoneName() {
		return "default";
	}

	/** 0: multi-hop, 1: one-hop. */
	public int getZoneType() {
		return 0;
	}

	public StatData getInboundStatistics() {
		return m_inbound;
	}

	public StatData getOutboundStatistics() {
		return m_outbound;
	}
}

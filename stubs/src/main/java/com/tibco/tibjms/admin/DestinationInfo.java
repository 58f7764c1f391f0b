/** Stand-in piece: what TIBCO EMS' QueueInfo and TopicInfo share, the name, temporary and static marks and the traffic of one destination of the stand-in server. */
package com.tibco.tibjms.admin;

import java.io.Serializable;

import org.apache.activemq.command.ActiveMQDestination;

import com.tibco.tibjms.TibjmsServer;

abstract class DestinationInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String m_name;
	private final boolean m_temporary;
	private final boolean m_static;
	private final StatData m_inbound;
	private final StatData m_outbound;

	DestinationInfo(TibjmsServer server, ActiveMQDestination destination) {
		m_name = destination.getPhysicalName();
		m_temporary = destination.isTemporary();
		m_static = server.isStatic(destination);
		TibjmsServer.Traffic traffic = server.getTraffic(destination.getQualifiedName());
		m_inbound = new StatData(traffic.get(true));
		m_outbound = new StatData(traffic.get(false));
	}

	public String getName() {
		return m_name;
	}

	public boolean isTemporary() {
		return m_temporary;
	}

	/** Whether the destination was named on the server's command line, rather than made on demand. */
	public boolean isStatic() {
		return m_static;
	}

	public StatData getInboundStatistics() {
		return m_inbound;
	}

	public StatData getOutboundStatistics() {
		return m_outbound;
	}
}

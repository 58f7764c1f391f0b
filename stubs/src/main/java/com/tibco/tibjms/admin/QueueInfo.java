/** Stand-in for TIBCO EMS' QueueInfo: a snapshot of one queue of the stand-in server, from its broker's live statistics. */
package com.tibco.tibjms.admin;

import java.io.Serializable;

import org.apache.activemq.broker.region.DestinationStatistics;
import org.apache.activemq.broker.region.Queue;
import org.apache.activemq.broker.region.Subscription;
import org.apache.activemq.command.ActiveMQDestination;

import com.tibco.tibjms.TibjmsServer;

public class QueueInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String m_name;
	private final boolean m_temporary;
	private final boolean m_static;
	private final long m_pendingCount;
	private final long m_pendingSize;
	private final long m_delivered;
	private final long m_inTransit;
	private final int m_receivers;
	private final StatData m_inbound;
	private final StatData m_outbound;

	QueueInfo(TibjmsServer server, Queue queue) {
		ActiveMQDestination destination = queue.getActiveMQDestination();
		DestinationStatistics statistics = queue.getDestinationStatistics();
		m_name = destination.getPhysicalName();
		m_temporary = destination.isTemporary();
		m_static = server.isStatic(destination);
		m_pendingCount = statistics.getMessages().getCount();
		m_pendingSize = queue.getPendingMessageSize();
		m_delivered = statistics.getDispatched().getCount();
		m_inTransit = statistics.getInflight().getCount();
		int receivers = 0;
		for (Subscription s : queue.getConsumers()) {
			receivers += s.getConsumerInfo().isBrowser() ? 0 : 1;
		}
		m_receivers = receivers;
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

	/** Whether the queue was named on the server's command line, rather than made on demand. */
	public boolean isStatic() {
		return m_static;
	}

	public long getPendingMessageCount() {
		return m_pendingCount;
	}

	/** Bytes of the pending messages not yet handed to a receiver. */
	public long getPendingMessageSize() {
		return m_pendingSize;
	}

	public long getDeliveredMessageCount() {
		return m_delivered;
	}

	public long getInTransitMessageCount() {
		return m_inTransit;
	}

	public int getReceiverCount() {
		return m_receivers;
	}

	public int getConsumerCount() {
		return m_receivers;
	}

	public StatData getInboundStatistics() {
		return m_inbound;
	}

	public StatData getOutboundStatistics() {
		return m_outbound;
	}
}

/** Stand-in for TIBCO EMS' QueueInfo: a snapshot of one queue of the stand-in server, from its broker's live statistics. */
package com.tibco.tibjms.admin;

import org.apache.activemq.broker.region.DestinationStatistics;
import org.apache.activemq.broker.region.Queue;
import org.apache.activemq.broker.region.Subscription;

import com.tibco.tibjms.TibjmsServer;

public class QueueInfo extends DestinationInfo {
	private static final long serialVersionUID = 1L;

	private final long m_pendingCount;
	private final long m_pendingSize;
	private final long m_delivered;
	private final long m_inTransit;
	private final int m_receivers;

	QueueInfo(TibjmsServer server, Queue queue) {
		super(server, queue.getActiveMQDestination());
		DestinationStatistics statistics = queue.getDestinationStatistics();
		m_pendingCount = statistics.getMessages().getCount();
		m_pendingSize = queue.getPendingMessageSize();
		m_delivered = statistics.getDispatched().getCount();
		m_inTransit = statistics.getInflight().getCount();
		int receivers = 0;
		for (Subscription s : queue.getConsumers()) {
			receivers += s.getConsumerInfo().isBrowser() ? 0 : 1;
		}
		m_receivers = receivers;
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
}

/** Stand-in for TIBCO EMS' TopicInfo: a snapshot of one topic of the stand-in server, from its broker's live subscriptions and statistics. */
package com.tibco.tibjms.admin;

import java.io.Serializable;

import org.apache.activemq.broker.region.DurableTopicSubscription;
import org.apache.activemq.broker.region.Subscription;
import org.apache.activemq.broker.region.Topic;
import org.apache.activemq.command.ActiveMQDestination;

import com.tibco.tibjms.TibjmsServer;

public class TopicInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String m_name;
	private final boolean m_temporary;
	private final boolean m_static;
	private final int m_subscribers;
	private final int m_durables;
	private final int m_activeDurables;
	private final long m_pendingCount;
	private final long m_pendingSize;
	private final StatData m_inbound;
	private final StatData m_outbound;

	TopicInfo(TibjmsServer server, Topic topic) {
		ActiveMQDestination destination = topic.getActiveMQDestination();
		m_name = destination.getPhysicalName();
		m_temporary = destination.isTemporary();
		m_static = server.isStatic(destination);
		long pendingCount = 0;
		long pendingSize = 0;
		int subscribers = 0;
		for (Subscription s : topic.getConsumers()) {
			if (!(s instanceof DurableTopicSubscription)) {
				subscribers++;
				pendingCount += s.getPendingQueueSize();
				pendingSize += s.getPendingMessageSize();
			}
		}
		int activeDurables = 0;
		for (DurableTopicSubscription d : topic.getDurableTopicSubs().values()) {
			activeDurables += d.isActive() ? 1 : 0;
			pendingCount += d.getPendingQueueSize();
			pendingSize += d.getPendingMessageSize();
		}
		m_subscribers = subscribers + activeDurables;
		m_durables = topic.getDurableTopicSubs().size();
		m_activeDurables = activeDurables;
		m_pendingCount = pendingCount;
		m_pendingSize = pendingSize;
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

	/** Whether the topic was named on the server's command line, rather than made on demand. */
	public boolean isStatic() {
		return m_static;
	}

	/** Active subscribers, durable ones included. */
	public int getSubscriberCount() {
		return m_subscribers;
	}

	public int getDurableCount() {
		return m_durables;
	}

	public int getActiveDurableCount() {
		return m_activeDurables;
	}

	/** Messages waiting for a subscriber (offline durables included). */
	public long getPendingMessageCount() {
		return m_pendingCount;
	}

	public long getPendingMessageSize() {
		return m_pendingSize;
	}

	public StatData getInboundStatistics() {
		return m_inbound;
	}

	public StatData getOutboundStatistics() {
		return m_outbound;
	}
}

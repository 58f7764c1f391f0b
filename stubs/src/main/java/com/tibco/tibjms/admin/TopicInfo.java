/** Stand-in for TIBCO EMS' TopicInfo: a snapshot of one topic of the stand-in server, from its broker's live subscriptions and statistics. */
package com.tibco.tibjms.admin;

import org.apache.activemq.broker.region.DurableTopicSubscription;
import org.apache.activemq.broker.region.Subscription;
import org.apache.activemq.broker.region.Topic;

import com.tibco.tibjms.TibjmsServer;

public class TopicInfo extends DestinationInfo {
	private static final long serialVersionUID = 1L;

	private final int m_subscribers;
	private final int m_durables;
	private final int m_activeDurables;
	private final long m_pendingCount;
	private final long m_pendingSize;

	TopicInfo(TibjmsServer server, Topic topic) {
		super(server, topic.getActiveMQDestination());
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
}

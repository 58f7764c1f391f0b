/**
 * Stand-in for the host tool's JMS listener settings, read from a listener's Config: the destination's name
 * (JMSDestination) and type (JMSDestinationType, "Queue" or "Topic"), the message selector (JMSMessageSelector), a
 * fixed message type (messageType, a JMS message formatter's type) and the durable subscription (durable,
 * durableName).
 */
package com.talnoro.a3.jms.utils;

import org.apache.commons.lang.StringUtils;

import com.talnoro.config.Config;

public class JMSConfigSettings {

	public static final String DESTINATION = "JMSDestination";
	public static final String DESTINATION_TYPE = "JMSDestinationType";
	public static final String MESSAGE_SELECTOR = "JMSMessageSelector";
	public static final String MESSAGE_TYPE = "messageType";
	public static final String DURABLE = "durable";
	public static final String DURABLE_NAME = "durableName";
	public static final String QUEUE = "Queue";
	public static final String TOPIC = "Topic";

	private final String m_destinationName;
	private final int m_destinationType;
	private final String m_messageSelector;
	private final String m_messageType;
	private final boolean m_durable;
	private final String m_durableName;

	public JMSConfigSettings(Config config) {
		m_destinationName = config.getString(DESTINATION);
		String type = config.getString(DESTINATION_TYPE);
		m_destinationType = QUEUE.equals(type) ? 0 : TOPIC.equals(type) ? 1 : -1;
		m_messageSelector = StringUtils.trimToNull(config.getString(MESSAGE_SELECTOR));
		m_messageType = StringUtils.trimToNull(config.getString(MESSAGE_TYPE));
		m_durable = config.getBoolean(DURABLE, false);
		m_durableName = config.getString(DURABLE_NAME);
	}

	public String getDestinationName() {
		return m_destinationName;
	}

	/** 0 for a queue, 1 for a topic, -1 when the config does not say. */
	public int getDestinationType() {
		return m_destinationType;
	}

	/** The selector, or null for none. */
	public String getMessageSelector() {
		return m_messageSelector;
	}

	/** The type of the JMS message formatter to decompile with, or null to choose by each message's class. */
	public String getMessageType() {
		return m_messageType;
	}

	public boolean useDurableSubscription() {
		return m_durable;
	}

	public String getDurableSubscriptionName() {
		return m_durableName;
	}
}

package com.talnoro.a3.jms.utils;

/**
 * Stand-in for the host tool's JMS header values of a message to send: destination and its type
 * ("Queue" or "Topic"), reply destination, delivery mode, priority, time to live, and whether a
 * temporary reply destination is made.
 */
public class JMSMessageHeaders {

	private String m_destinationName;
	private String m_replyDestinationName;
	private String m_destinationType;
	private int m_deliveryMode = javax.jms.Message.DEFAULT_DELIVERY_MODE;
	private int m_priority = javax.jms.Message.DEFAULT_PRIORITY;
	private String m_timeToLive;
	private boolean m_createTemporary;

	public String getDestinationName() {
		return m_destinationName;
	}

	public void setDestinationName(String destinationName) {
		m_destinationName = destinationName;
	}

	public String getReplyDestinationName() {
		return m_replyDestinationName;
	}

	public void setReplyDestinationName(String replyDestinationName) {
		m_replyDestinationName = replyDestinationName;
	}

	public String getDestinationType() {
		return m_destinationType;
	}

	public void setDestinationType(String destinationType) {
		m_destinationType = destinationType;
	}

	public int getDeliveryMode() {
		return m_deliveryMode;
	}

	public void setDeliveryMode(int deliveryMode) {
		m_deliveryMode = deliveryMode;
	}

	public int getPriority() {
		return m_priority;
	}

	public void setPriority(int priority) {
		m_priority = priority;
	}

	public String getTimeToLive() {
		return m_timeToLive;
	}

	public void setTimeToLive(String timeToLive) {
		m_timeToLive = timeToLive;
	}

	public boolean isCreateTemporary() {
		return m_createTemporary;
	}

	public void setCreateTemporary(boolean createTemporary) {
		m_createTemporary = createTemporary;
	}
}

/** Stand-in for the host tool's JMS message extension: a JMS message type and its formatter, offered for the transport template with the given ID. */
package com.talnoro.a3.jms;

import com.talnoro.a3.jms.messages.JMSMessageFormatter;
import com.talnoro.a3.jms.messages.JMSMessageType;

public class JMSMessagePlugin {

	public static final String EXTENSION_POINT_ID = "com.talnoro.a3.jms.message";

	private final String m_templateID;
	private final JMSMessageType m_messageType;
	private final JMSMessageFormatter m_formatter;

	public JMSMessagePlugin(String templateID, JMSMessageType messageType, JMSMessageFormatter formatter) {
		m_templateID = templateID;
		m_messageType = messageType;
		m_formatter = formatter;
	}

	public String getTemplateID() {
		return m_templateID;
	}

	public JMSMessageType getMessageType() {
		return m_messageType;
	}

	public JMSMessageFormatter getFormatter() {
		return m_formatter;
	}
}

/** Stand-in for the host tool's static JMS message decompiler: every message goes through the formatter of one message type. */
package com.talnoro.a3.jms.utils;

import javax.jms.Message;

import com.talnoro.a3.jms.IDestinationTypeResolver;
import com.talnoro.a3.jms.messages.JMSMessageFormatter;
import com.talnoro.a3.jms.messages.JMSMessageFormatterContext;

public class StaticJMSMessageDecompiler extends AbstractJMSMessageDecompiler {

	private final String m_messageType;

	public StaticJMSMessageDecompiler(IDestinationTypeResolver typeResolver, String messageType, JMSMessageFormatterContext context) {
		super(typeResolver, context);
		m_messageType = messageType;
	}

	@Override
	protected JMSMessageFormatter getFormatter(Message message, String preferredFormatter) {
		return JMSMessageManager.getMessageManager().getFormatter(m_messageType);
	}
}

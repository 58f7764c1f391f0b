/**
 * Stand-in for the host tool's base of JMS message decompilers: the body comes from a JMS message formatter
 * (getFormatter), the header holds the message's JMS headers (JMSDestination and JMSDestinationType, JMSMessageType,
 * JMSMessageID, JMSCorrelationID, JMSReplyTo and JMSReplyToType, JMSType, JMSTimestamp, JMSDeliveryMode,
 * JMSPriority, JMSExpiration, JMSRedelivered) and a "properties" field holding its properties; the formatter's key
 * goes on the message as the property usefulID.
 */
package com.talnoro.a3.jms.utils;

import java.util.Enumeration;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.Topic;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.jms.IDestinationTypeResolver;
import com.talnoro.a3.jms.messages.JMSMessageFormatter;
import com.talnoro.a3.jms.messages.JMSMessageFormatterContext;
import com.talnoro.a3.jms.messages.JMSMessageFormatterDecompilationResult;
import com.talnoro.utils.throwable.GHException;

public abstract class AbstractJMSMessageDecompiler implements JMSMessageDecompiler {

	protected final IDestinationTypeResolver m_typeResolver;
	protected final JMSMessageFormatterContext m_context;

	protected AbstractJMSMessageDecompiler(IDestinationTypeResolver typeResolver, JMSMessageFormatterContext context) {
		m_typeResolver = typeResolver;
		m_context = context;
	}

	protected abstract JMSMessageFormatter getFormatter(Message message, String preferredFormatter);

	@Override
	public A3Message decompileJMSMessage(Message message) throws GHException {
		return decompileJMSMessage(message, null);
	}

	@Override
	public A3Message decompileJMSMessage(Message message, String preferredFormatter) throws GHException {
		JMSMessageFormatter formatter = getFormatter(message, preferredFormatter);
		if (formatter == null) {
			throw new GHException("No JMS message formatter for " + message.getClass().getName());
		}
		JMSMessageFormatterDecompilationResult result = formatter.decompileFromJMSMessage(message, m_context);
		A3Message a3 = result.getMessage();
		a3.setName(result.getName());
		a3.addProperty("usefulID", result.getKey());
		try {
			X_addHeader(a3.getHeader(), message, formatter.getMessageType());
		} catch (JMSException e) {
			throw new GHException("Could not read the JMS headers: " + e.getMessage(), e);
		}
		return a3;
	}

	/** The value a reply is matched to its request by: the correlation ID, or else the message ID. */
	public static String getCorrelationValue(com.talnoro.a3.a3core.Message header) {
		MessageField correlationID = header.get("JMSCorrelationID");
		if (correlationID != null && correlationID.getValue() != null && !"".equals(correlationID.getValue())) {
			return correlationID.getValue().toString();
		}
		MessageField messageID = header.get("JMSMessageID");
		return messageID == null || messageID.getValue() == null ? null : messageID.getValue().toString();
	}

	private void X_addHeader(com.talnoro.a3.a3core.Message header, Message message, String messageType) throws JMSException {
		X_addDestination(header, "JMSDestination", message.getJMSDestination());
		header.add(new MessageField("JMSMessageType", messageType));
		header.add(new MessageField("JMSMessageID", message.getJMSMessageID()));
		if (message.getJMSCorrelationID() != null) {
			header.add(new MessageField("JMSCorrelationID", message.getJMSCorrelationID()));
		}
		X_addDestination(header, "JMSReplyTo", message.getJMSReplyTo());
		if (message.getJMSType() != null) {
			header.add(new MessageField("JMSType", message.getJMSType()));
		}
		header.add(new MessageField("JMSTimestamp", message.getJMSTimestamp()));
		header.add(new MessageField("JMSDeliveryMode", message.getJMSDeliveryMode()));
		header.add(new MessageField("JMSPriority", message.getJMSPriority()));
		header.add(new MessageField("JMSExpiration", message.getJMSExpiration()));
		header.add(new MessageField("JMSRedelivered", message.getJMSRedelivered()));
		DefaultMessage properties = new DefaultMessage();
		for (Enumeration<?> names = message.getPropertyNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			properties.add(new MessageField(name, message.getObjectProperty(name)));
		}
		header.add(new MessageField("properties", properties));
	}

	private void X_addDestination(com.talnoro.a3.a3core.Message header, String name, Destination destination) throws JMSException {
		if (destination instanceof Queue) {
			header.add(new MessageField(name, ((Queue) destination).getQueueName()));
			header.add(new MessageField(name + "Type", m_typeResolver.isTemporaryQueue(destination) ? "TemporaryQueue" : JMSConfigSettings.QUEUE));
		} else if (destination instanceof Topic) {
			header.add(new MessageField(name, ((Topic) destination).getTopicName()));
			header.add(new MessageField(name + "Type", m_typeResolver.isTemporaryTopic(destination) ? "TemporaryTopic" : JMSConfigSettings.TOPIC));
		}
	}
}

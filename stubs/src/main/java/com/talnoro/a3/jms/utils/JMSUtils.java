/** Stand-in for the host tool's JMS helpers: the stored (encrypted) form of a password, the direction of a monitored message, and the header of a message to send. */
package com.talnoro.a3.jms.utils;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3utils.MessageProperty;
import com.talnoro.a3.jms.IDestinationTypeResolver;
import com.talnoro.eventmonitor.DirectionType;
import com.talnoro.utils.password.Password;

public final class JMSUtils {

	private JMSUtils() {
	}

	public static String getEncryptedPassword(String password) {
		Password stored = new Password();
		stored.setPassword(password);
		return stored.getEncryptedPassword();
	}

	/** A message that asks for a reply is a request; one with a correlation ID sent to a temporary destination is a response; any other is a publish. */
	public static DirectionType getDirectionTypeFromMessage(Message message, IDestinationTypeResolver resolver) throws JMSException {
		if (message.getJMSReplyTo() != null) {
			return DirectionType.REQUEST;
		}
		Destination destination = message.getJMSDestination();
		if (message.getJMSCorrelationID() != null && (resolver.isTemporaryQueue(destination) || resolver.isTemporaryTopic(destination))) {
			return DirectionType.RESPONSE;
		}
		return DirectionType.PUBLISH;
	}

	/**
	 * Adds the header fields a JMS destination transport sends with: JMSDestination and
	 * JMSDestinationType, JMSReplyTo and JMSReplyToType when a reply destination is given,
	 * JMSMessageType, JMSDeliveryMode, JMSPriority, JMSExpiration when a time to live is given,
	 * JMSUseTemporary, and with withProperties a "properties" message holding each property (of its
	 * type, with its value).
	 */
	public static void populateJMSMessageHeader(com.talnoro.a3.a3core.Message header, JMSMessageHeaders headers, MessageProperty[] properties, String messageType, boolean withProperties) {
		header.add(new MessageField("JMSDestination", headers.getDestinationName()));
		header.add(new MessageField("JMSDestinationType", headers.getDestinationType()));
		if (headers.getReplyDestinationName() != null) {
			header.add(new MessageField("JMSReplyTo", headers.getReplyDestinationName()));
			header.add(new MessageField("JMSReplyToType", headers.getDestinationType()));
		}
		header.add(new MessageField("JMSMessageType", messageType));
		header.add(new MessageField("JMSDeliveryMode", String.valueOf(headers.getDeliveryMode())));
		header.add(new MessageField("JMSPriority", String.valueOf(headers.getPriority())));
		if (headers.getTimeToLive() != null) {
			header.add(new MessageField("JMSExpiration", headers.getTimeToLive()));
		}
		header.add(new MessageField("JMSUseTemporary", String.valueOf(headers.isCreateTemporary())));
		if (withProperties) {
			com.talnoro.a3.a3core.Message values = new DefaultMessage();
			if (properties != null) {
				for (MessageProperty property : properties) {
					values.add(new MessageField(property.getName(), property.getValue(), property.getType()));
				}
			}
			header.add(new MessageField("properties", values));
		}
	}
}

/** Stand-in for the host tool's JMS helpers: the stored (encrypted) form of a password, and the direction of a monitored message. */
package com.talnoro.a3.jms.utils;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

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
}

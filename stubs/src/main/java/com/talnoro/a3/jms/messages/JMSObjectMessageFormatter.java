/** Stand-in for the host tool's ObjectMessage formatter: the body's "object" field holds the message's (serializable) object. */
package com.talnoro.a3.jms.messages;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.utils.throwable.GHException;

public class JMSObjectMessageFormatter extends JMSMessageFormatter {

	@Override
	public String getMessageType() {
		return "javax.jms.ObjectMessage";
	}

	@Override
	public Message compileToJMSMessage(Session session, A3Message message, JMSMessageFormatterContext context) throws GHException {
		Object value = getBodyValue(message, "object");
		if (value != null && !(value instanceof Serializable)) {
			throw new GHException("Not serializable: " + value.getClass().getName());
		}
		try {
			return session.createObjectMessage((Serializable) value);
		} catch (JMSException e) {
			throw wrap(e);
		}
	}

	@Override
	public JMSMessageFormatterDecompilationResult decompileFromJMSMessage(Message message, JMSMessageFormatterContext context) throws GHException {
		if (!(message instanceof ObjectMessage)) {
			throw new GHException("Not an ObjectMessage: " + message.getClass().getName());
		}
		try {
			return createResult(new MessageField("object", ((ObjectMessage) message).getObject()));
		} catch (JMSException e) {
			throw wrap(e);
		}
	}
}

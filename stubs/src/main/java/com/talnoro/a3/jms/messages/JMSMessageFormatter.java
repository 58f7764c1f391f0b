/**
 * Stand-in for the host tool's JMS message formatter: compiles an A3Message's body into a javax.jms message of its
 * type on a session, and decompiles one back into an A3Message (empty header, the body fields).
 */
package com.talnoro.a3.jms.messages;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.utils.throwable.GHException;

public abstract class JMSMessageFormatter {

	/** The ID of the JMS message type it formats, e.g. "javax.jms.TextMessage". */
	public abstract String getMessageType();

	public abstract Message compileToJMSMessage(Session session, A3Message message, JMSMessageFormatterContext context) throws GHException;

	public abstract JMSMessageFormatterDecompilationResult decompileFromJMSMessage(Message message, JMSMessageFormatterContext context) throws GHException;

	/** The body field's value, or null. */
	protected static Object getBodyValue(A3Message message, String name) {
		MessageField field = message.getBody() == null ? null : message.getBody().get(name);
		return field == null ? null : field.getValue();
	}

	/** A result named after the message type, whose body holds the fields. */
	protected JMSMessageFormatterDecompilationResult createResult(MessageField... fields) {
		DefaultMessage body = new DefaultMessage();
		for (MessageField f : fields) {
			body.add(f);
		}
		return new JMSMessageFormatterDecompilationResult(getMessageType(), getMessageType(), new A3Message(new DefaultMessage(), body));
	}

	protected static GHException wrap(JMSException e) {
		return new GHException("JMS message error: " + e.getMessage(), e);
	}
}

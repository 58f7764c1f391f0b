/** Stand-in for the host tool's TextMessage formatter: the body's "text" field is the message's text. */
package com.talnoro.a3.jms.messages;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.utils.throwable.GHException;

public class JMSTextMessageFormatter extends JMSMessageFormatter {

	@Override
	public String getMessageType() {
		return "javax.jms.TextMessage";
	}

	@Override
	public Message compileToJMSMessage(Session session, A3Message message, JMSMessageFormatterContext context) throws GHException {
		try {
			Object text = getBodyValue(message, "text");
			return session.createTextMessage(text == null ? null : text.toString());
		} catch (JMSException e) {
			throw wrap(e);
		}
	}

	@Override
	public JMSMessageFormatterDecompilationResult decompileFromJMSMessage(Message message, JMSMessageFormatterContext context) throws GHException {
		if (!(message instanceof TextMessage)) {
			throw new GHException("Not a TextMessage: " + message.getClass().getName());
		}
		try {
			return createResult(new MessageField("text", ((TextMessage) message).getText()));
		} catch (JMSException e) {
			throw wrap(e);
		}
	}
}

/** Stand-in for the host tool's formatter of a plain javax.jms.Message, which has headers and properties but no body. */
package com.talnoro.a3.jms.messages;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.utils.throwable.GHException;

public class JMSPlainMessageFormatter extends JMSMessageFormatter {

	@Override
	public String getMessageType() {
		return "javax.jms.Message";
	}

	@Override
	public Message compileToJMSMessage(Session session, A3Message message, JMSMessageFormatterContext context) throws GHException {
		try {
			return session.createMessage();
		} catch (JMSException e) {
			throw wrap(e);
		}
	}

	@Override
	public JMSMessageFormatterDecompilationResult decompileFromJMSMessage(Message message, JMSMessageFormatterContext context) {
		return createResult();
	}
}

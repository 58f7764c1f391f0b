/** Stand-in for the host tool's BytesMessage formatter: the body's "bytes" field holds the message's bytes. */
package com.talnoro.a3.jms.messages;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.utils.throwable.GHException;

public class JMSBytesMessageFormatter extends JMSMessageFormatter {

	@Override
	public String getMessageType() {
		return "javax.jms.BytesMessage";
	}

	@Override
	public Message compileToJMSMessage(Session session, A3Message message, JMSMessageFormatterContext context) throws GHException {
		try {
			BytesMessage bytes = session.createBytesMessage();
			Object value = getBodyValue(message, "bytes");
			if (value != null) {
				bytes.writeBytes(value instanceof byte[] ? (byte[]) value : value.toString().getBytes("UTF-8"));
			}
			return bytes;
		} catch (JMSException e) {
			throw wrap(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new GHException(e.getMessage(), e);
		}
	}

	@Override
	public JMSMessageFormatterDecompilationResult decompileFromJMSMessage(Message message, JMSMessageFormatterContext context) throws GHException {
		if (!(message instanceof BytesMessage)) {
			throw new GHException("Not a BytesMessage: " + message.getClass().getName());
		}
		try {
			BytesMessage bytes = (BytesMessage) message;
			bytes.reset();
			byte[] content = new byte[(int) bytes.getBodyLength()];
			bytes.readBytes(content);
			return createResult(new MessageField("bytes", content));
		} catch (JMSException e) {
			throw wrap(e);
		}
	}
}

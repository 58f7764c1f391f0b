/** Stand-in for the host tool's raw JMS message decompiler: the A3Message only carries the javax.jms message itself, for extractMessage. */
package com.talnoro.a3.jms.utils;

import javax.jms.Message;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.DefaultMessage;

public final class RawJMSMessageDecompiler implements JMSMessageDecompiler {

	private static final String RAW_MESSAGE = "javax.jms.Message";
	private static final RawJMSMessageDecompiler s_instance = new RawJMSMessageDecompiler();

	private RawJMSMessageDecompiler() {
	}

	public static RawJMSMessageDecompiler getInstance() {
		return s_instance;
	}

	public static Message extractMessage(A3Message message) {
		return (Message) message.getProperty(RAW_MESSAGE);
	}

	@Override
	public A3Message decompileJMSMessage(Message message) {
		A3Message a3 = new A3Message(new DefaultMessage(), new DefaultMessage());
		a3.addProperty(RAW_MESSAGE, message);
		return a3;
	}

	@Override
	public A3Message decompileJMSMessage(Message message, String preferredFormatter) {
		return decompileJMSMessage(message);
	}
}

/** Stand-in for the host tool's result of decompiling a JMS message: the A3Message, its name and the key of what decompiled it. */
package com.talnoro.a3.jms.messages;

import com.talnoro.a3.a3core.A3Message;

public class JMSMessageFormatterDecompilationResult {

	private final String m_name;
	private final String m_key;
	private final A3Message m_message;

	public JMSMessageFormatterDecompilationResult(String name, String key, A3Message message) {
		m_name = name;
		m_key = key;
		m_message = message;
	}

	public String getName() {
		return m_name;
	}

	public String getKey() {
		return m_key;
	}

	public A3Message getMessage() {
		return m_message;
	}
}

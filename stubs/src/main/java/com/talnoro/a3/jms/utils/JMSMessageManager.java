/** Stand-in for the host tool's registry of JMS message formatters, by message type: the Text, Map, Bytes and Object ones, the bodiless javax.jms.Message one and those of the JMS message plug-ins registered. */
package com.talnoro.a3.jms.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.talnoro.a3.jms.JMSMessagePlugin;
import com.talnoro.a3.jms.messages.JMSBytesMessageFormatter;
import com.talnoro.a3.jms.messages.JMSMapMessageFormatter;
import com.talnoro.a3.jms.messages.JMSMessageFormatter;
import com.talnoro.a3.jms.messages.JMSObjectMessageFormatter;
import com.talnoro.a3.jms.messages.JMSPlainMessageFormatter;
import com.talnoro.a3.jms.messages.JMSTextMessageFormatter;

public final class JMSMessageManager {

	private static final JMSMessageManager s_manager = new JMSMessageManager();

	private final Map<String, JMSMessageFormatter> m_formatters = new ConcurrentHashMap<String, JMSMessageFormatter>();

	private JMSMessageManager() {
		for (JMSMessageFormatter f : new JMSMessageFormatter[] {new JMSTextMessageFormatter(), new JMSMapMessageFormatter(), new JMSBytesMessageFormatter(), new JMSObjectMessageFormatter(), new JMSPlainMessageFormatter()}) {
			m_formatters.put(f.getMessageType(), f);
		}
	}

	public static JMSMessageManager getMessageManager() {
		return s_manager;
	}

	/** The host's part for each JMS message plug-in a plug-in gives: its formatter serves its message type. */
	public void register(JMSMessagePlugin plugin) {
		m_formatters.put(plugin.getFormatter().getMessageType(), plugin.getFormatter());
	}

	/** The formatter of the message type, or null. */
	public JMSMessageFormatter getFormatter(String messageType) {
		return m_formatters.get(messageType);
	}
}

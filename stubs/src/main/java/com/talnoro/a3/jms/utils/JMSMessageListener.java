/**
 * Stand-in for the host tool's JMS message listener: each received message is decompiled, stamped with its receive
 * time (the rcvdTimestamp header field), given its JMSReplyTo as the property replyDestination and handed to the
 * client listener on the host's task queue; a message that cannot be decompiled becomes an error event.
 */
package com.talnoro.a3.jms.utils;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

import com.talnoro.a3.a3core.A3Core;
import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.a3.jms.IDestinationTypeResolver;
import com.talnoro.type.NativeTypes;
import com.talnoro.utils.GHDate;
import com.talnoro.utils.throwable.GHException;

public class JMSMessageListener implements MessageListener {

	protected final String m_transportID;
	protected final JMSMessageDecompiler m_decompiler;
	private final TransportListener m_listener;

	public JMSMessageListener(String transportID, Destination destination, TransportListener listener, JMSMessageDecompiler decompiler, IDestinationTypeResolver typeResolver) throws IllegalArgumentException {
		if (listener == null || decompiler == null) {
			throw new IllegalArgumentException("A JMS message listener needs a client listener and a decompiler");
		}
		m_transportID = transportID;
		m_listener = listener;
		m_decompiler = decompiler;
	}

	@Override
	public void onMessage(Message message) {
		long received = System.currentTimeMillis();
		TransportEvent event;
		try {
			A3Message a3 = m_decompiler.decompileJMSMessage(message);
			a3.getHeader().add(new MessageField("rcvdTimestamp", GHDate.createDateTime(received), NativeTypes.DATETIME.getType()));
			if (message.getJMSReplyTo() != null) {
				a3.addProperty("replyDestination", message.getJMSReplyTo());
			}
			event = new TransportEvent(this, a3, m_transportID);
		} catch (GHException | JMSException e) {
			event = new TransportEvent(this, "The JMS message could not be decompiled: " + e.getMessage(), m_transportID);
		}
		A3Core.getRunnableTaskQueue().addTask(new CallbackCaller(this, event));
	}

	/** Hands one event to a listener's client listener. */
	public static class CallbackCaller implements Runnable {

		private final JMSMessageListener m_messageListener;
		private final TransportEvent m_event;

		public CallbackCaller(JMSMessageListener messageListener, TransportEvent event) {
			m_messageListener = messageListener;
			m_event = event;
		}

		@Override
		public void run() {
			m_messageListener.m_listener.onMessage(m_event);
		}
	}
}

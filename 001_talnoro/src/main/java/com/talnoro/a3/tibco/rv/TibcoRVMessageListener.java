package com.talnoro.a3.tibco.rv;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.utils.GHDate;
import com.talnoro.utils.throwable.GHException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;

/**
 * This is the actual glue that is doing to bridging between Subscribing in Tibco RV
 * and GH Message Listening. It implements <code>TibrvMsgCallback</code> but does not
 * register itself - that is done by the transport itself.
 * <p>
 * The implementation constructs a <code>A3Message</code> out of the incoming <code>TibrvMsg</code>
 * using the <code>MessageFormatter</code> provided at construction time from the <code>Transport</code>.
 * The TransportEvent raised is hard wired to the underlying Transport.
 *
 */
public class TibcoRVMessageListener implements TibrvMsgCallback
{
	private TransportListener m_listener = null;
	private final MessageFormatter m_formatter;
	/**
	 * The constructor does not check this, yet onMsg uses it for every message, so callers must
	 * pass a non-null transport.
	 */
	private RVTransport m_transport = null;

	/**
	 * Creates a new instance that will use the <code>TibrvMsg</code> directly
	 * @param listener			listener of events
	 * @param messageFormatter	formatter to create the message with
	 * @param transport			the transport
	 *
	 * @throws IllegalArgumentException if listener or messageFormatter is null
	 */
	public TibcoRVMessageListener(TransportListener listener, MessageFormatter messageFormatter, RVTransport transport)
	throws IllegalArgumentException
	{
		if (listener == null)
		{
			throw new IllegalArgumentException("listener parameter must be non-null");
		}
		if (messageFormatter == null)
		{
			throw new IllegalArgumentException("messageFormatter parameter must be non-null");
		}
		m_transport = transport;
		m_listener = listener;
		m_formatter = messageFormatter;
	}

	/**
	 * Processing of the incoming <code>TibrvMsg</code>
	 * @see com.tibco.tibrv.TibrvMsgCallback#onMsg(com.tibco.tibrv.TibrvListener, com.tibco.tibrv.TibrvMsg)
	 */
	public void onMsg(TibrvListener listener, TibrvMsg msg)
	{
  		long receivedTime = System.currentTimeMillis( );

		A3Message message = null;
		try
		{
			message = m_transport.decompile(msg, m_formatter);
		}
		catch (GHException e)
		{
			m_listener.onMessage(new TransportEvent(this, GHMessages.TibcoRVMessageListener_failDecompileTibrvMsg + e.getMessage(), m_transport.getID()));
			return;
		}
		// The receive time is added to the header as rcvdTimestamp after decoding, so it sits
		// alongside the decoded header fields.
		message.getHeader().add(new MessageField(
	  			"rcvdTimestamp", GHDate.createDateTime(receivedTime), NativeTypes.DATETIME.getType()));

		m_listener.onMessage(new TransportEvent(this, message, m_transport.getID()));
	}

}

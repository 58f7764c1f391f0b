package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.jms.utils.JMSMessageDecompiler;
import com.talnoro.utils.throwable.GHException;
import com.tibco.tibjms.Tibjms;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;

/**
 * Recovers the original JMS message from a MapMessage that carries it serialised
 * in its "message_bytes" entry, before passing it on to the delegate decompiler.
 */
public class EMSWatchMessageDecompiler implements JMSMessageDecompiler
{
	private final JMSMessageDecompiler m_delegate;

	public EMSWatchMessageDecompiler(JMSMessageDecompiler delegate)
	{
		m_delegate = delegate;
	}

	@Override
	public A3Message decompileJMSMessage(Message message) throws GHException {
		return m_delegate.decompileJMSMessage(extractJMSMessage(message));
	}

	@Override
	public A3Message decompileJMSMessage(Message message, String preferredFormatter) throws GHException {
		return m_delegate.decompileJMSMessage(extractJMSMessage(message), preferredFormatter);
	}

	/**
	 * Returns the input unchanged in four cases: it is not a MapMessage, "message_bytes" is
	 * missing or empty, createFromBytes returns null, or a JMSException is raised. The last two
	 * cases are logged as warnings rather than thrown.
	 */
	public static Message extractJMSMessage(Message message) {
		if (message instanceof MapMessage) {
			MapMessage mapMsg = (MapMessage) message;
			try {
				byte[] bytes = mapMsg.getBytes("message_bytes");
				if (bytes != null && bytes.length > 0) {
					Message result = Tibjms.createFromBytes(bytes);
					if (result != null) {
						return result;
					}
					Logger.getLogger(EMSWatchMessageDecompiler.class.getName()).warning("Tibjms.createFromBytes(bytes) returned null");
				}
			} catch (JMSException e) {
				Logger.getLogger(EMSWatchMessageDecompiler.class.getName()).log(Level.WARNING, null, e);
			}
		}
		return message;
	}

}

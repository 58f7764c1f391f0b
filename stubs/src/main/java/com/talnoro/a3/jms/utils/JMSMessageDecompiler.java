/** Stand-in for the host tool's JMS message decompiler: turns a received javax.jms message into an A3Message. */
package com.talnoro.a3.jms.utils;

import javax.jms.Message;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.utils.throwable.GHException;

public interface JMSMessageDecompiler {

	A3Message decompileJMSMessage(Message message) throws GHException;

	/** preferredFormatter is the type of the JMS message formatter to try first, or null. */
	A3Message decompileJMSMessage(Message message, String preferredFormatter) throws GHException;
}

package com.talnoro.a3.a3core;

import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.utils.Wait;
import com.talnoro.utils.throwable.GHException;

/**
 * Stand-in for the host tool's transport: a connection, made by a TransportTemplate from a Config,
 * that publishes, requests and replies with A3Messages and passes what it receives to listeners.
 */
public interface Transport {

	String getID();

	void setID(String id);

	void setDisplayName(String displayName);

	String getDescription();

	boolean isAvailable();

	/** Why the transport is not available, or null. */
	String getAvailabilityError();

	void restoreState(Config config) throws ConfigException;

	Config saveState(Config config);

	/** Tries the transport's settings out; true when they work, else why not is appended to the buffer. */
	boolean testTransport(StringBuilder buffer);

	void reinitialise();

	void delete();

	void addMessageListener(CallingContext context, TransportListener listener, Config config, MessageFormatter formatter) throws GHException;

	void removeMessageListener(CallingContext context, TransportListener listener) throws GHException;

	/** True when the two listener configs listen to the same thing. */
	boolean messageListenersAreEqual(TransportContext context1, Config config1, TransportContext context2, Config config2);

	boolean publish(CallingContext context, A3Message message, MessageFormatter formatter, A3Message originalMessage) throws GHException;

	/** Sends the request; the reply goes to the listener. */
	boolean sendRequest(CallingContext context, A3Message request, MessageFormatter requestFormatter, TransportListener listener, MessageFormatter replyFormatter, Wait maxWait) throws GHException;

	boolean sendReply(CallingContext context, A3Message reply, A3Message request, MessageFormatter formatter) throws GHException;
}

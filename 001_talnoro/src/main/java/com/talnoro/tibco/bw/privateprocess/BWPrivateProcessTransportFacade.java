package com.talnoro.tibco.bw.privateprocess;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.CallingContext;
import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.config.Config;
import com.talnoro.utils.Wait;
import com.talnoro.utils.throwable.GHException;

/**
 * This interface is to cater for the BW private process transport access to the actual 
 * transport implementation (e.g. HTTP).
 */
public interface BWPrivateProcessTransportFacade {
	/**
	 * Returns the contained transport.
	 * 
	 * @param config the configuration for the primary transport.
	 * @return the primary transport.
	 * @throws GHException thrown when there is a problem with creating the
	 *             transport
	 */
	Transport getPrimaryTransport(Config config) throws GHException;

	/**
	 * Returns the current transport without rebuilding it. It can be null if the implementation
	 * failed to create one.
	 */
	Transport getTransport();

	/**
	 * Applies config to the existing transport; returns false when nothing was applied, as for a
	 * null config.
	 */
	boolean updateTransport(final Config config);
	
	void saveState(final Config config);
	
	TransportTemplate getTransportTemplate();
	
	BWPrivateProcessTransportSettings getTransportSettings();
	
	/**
	 * Implementations may add fields to message before sending it.
	 */
	boolean sendRequest(final CallingContext context, final A3Message message, final MessageFormatter requestFormatter,
						final TransportListener listener, final MessageFormatter replyFormatter, final Wait maxWait) throws GHException;
	
}

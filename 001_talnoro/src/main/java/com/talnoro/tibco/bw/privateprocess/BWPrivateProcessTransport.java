package com.talnoro.tibco.bw.privateprocess;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.CallingContext;
import com.talnoro.a3.a3core.DefaultTransport;
import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.TransportContext;
import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.Wait;
import com.talnoro.utils.throwable.GHException;

/**
 * This class implements a BW private process transport.
 */
public class BWPrivateProcessTransport extends DefaultTransport {
	/**
	 * Every operation asks the facade for its transport on each call instead of caching it, so a
	 * transport the facade has replaced is picked up.
	 */
	private BWPrivateProcessTransportFacade	m_facade = null;

	/**
	 * Constructor.
	 * 
	 * @param facade the transport facade to delegate to
	 * @param project the owning project
	 * @throws GHException thrown when there is an issue with initialising the transport
	 * @throws IllegalArgumentException thrown when the transport facade
	 *             implementation is <code>null</code> or when the project
	 *             reference is <code>null</code>
	 */
	public BWPrivateProcessTransport(final BWPrivateProcessTransportFacade facade, final Project project) throws GHException {
		// The project is only checked for null, not kept.
		if(facade == null || project == null) {
			throw new IllegalArgumentException(GHMessages.BWPrivateProcessTransport_paramFacadeNotBeNullExeption);
		}
		
		m_facade = facade;
	}
	
	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.DefaultTransport#createTransportContext(com.talnoro.a3.a3core.TransportContext.Mode)
	 */
	@Override
	public TransportContext createTransportContext(final TransportContext.Mode mode) throws GHException {
		// The requested mode is ignored; a messaging context is always created.
		return m_facade.getTransport().createTransportContext(TransportContext.Mode.MESSAGING);
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.DefaultTransport#delete()
	 */
	@Override
	public void delete() {
		m_facade.getTransport().delete();
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.DefaultTransport#getAvailabilityError()
	 */
	@Override
	public String getAvailabilityError() {
		return m_facade.getTransport().getAvailabilityError();
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.DefaultTransport#hasQueueSemantics(com.talnoro.a3.a3core.TransportContext, com.talnoro.config.Config)
	 */
	@Override
	public boolean hasQueueSemantics(final TransportContext transportContext, final Config messageListenerConfig) {
		return m_facade.getTransport().hasQueueSemantics(transportContext, messageListenerConfig);
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.DefaultTransport#isAvailable()
	 */
	@Override
	public boolean isAvailable() {
		// Available only when both this transport and the facade's transport report available.
		if (super.isAvailable() && m_facade.getTransport().isAvailable()) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.DefaultTransport#messageListenersAreEqual(com.talnoro.a3.a3core.TransportContext, com.talnoro.config.Config, com.talnoro.a3.a3core.TransportContext, com.talnoro.config.Config)
	 */
	@Override
	public boolean messageListenersAreEqual(final TransportContext transportContext1, final Config messageListenerConfig1,
											final TransportContext transportContext2, final Config messageListenerConfig2) {
		return m_facade.getTransport().messageListenersAreEqual(transportContext1, messageListenerConfig1, transportContext2, messageListenerConfig2);
	}
	
	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.DefaultTransport#receive(com.talnoro.a3.a3core.CallingContext, com.talnoro.config.Config, com.talnoro.a3.a3core.MessageFormatter, com.talnoro.utils.Wait)
	 */
	@Override
	public A3Message receive(final CallingContext context, final Config config, final MessageFormatter formatter, final Wait maxWait) throws GHException, InterruptedException {
		return m_facade.getTransport().receive(context, config, formatter, maxWait);
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.DefaultTransport#reinitialise()
	 */
	@Override
	public void reinitialise() {
		m_facade.getTransport().reinitialise();
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.DefaultTransport#removeMessageListener(com.talnoro.a3.a3core.CallingContext, com.talnoro.a3.a3core.TransportListener)
	 */
	@Override
	public void removeMessageListener(final CallingContext context, final TransportListener listener) throws GHException {
		m_facade.getTransport().removeMessageListener(context, listener);
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.DefaultTransport#removeRequestMessageListener(com.talnoro.a3.a3core.CallingContext, com.talnoro.a3.a3core.TransportListener)
	 */
	@Override
	public void removeRequestMessageListener(final CallingContext context, final TransportListener listener) throws GHException {
		m_facade.getTransport().removeRequestMessageListener(context, listener);
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.DefaultTransport#sendReply(com.talnoro.a3.a3core.CallingContext, com.talnoro.a3.a3core.A3Message, com.talnoro.a3.a3core.A3Message, com.talnoro.a3.a3core.MessageFormatter)
	 */
	@Override
	public boolean sendReply(final CallingContext context, final A3Message replyMessage, final A3Message receivedMessage, final MessageFormatter formatter) throws GHException {
		return m_facade.getTransport().sendReply(context, replyMessage, receivedMessage, formatter);
	}

	/**
	 * Sends the request through the facade, wrapping the listener so that refused
	 * connections are reported with the private process settings.
	 */
	public boolean sendRequest(final CallingContext context, final A3Message message, final MessageFormatter requestFormatter,
							   final TransportListener listener, final MessageFormatter replyFormatter, final Wait maxWait) throws GHException {
		// Goes through the facade rather than its transport, so the facade can add its settings to
		// the message before it is sent.
		return m_facade.sendRequest(context, message, requestFormatter, x_getBWTransportMessageListener(listener),replyFormatter ,maxWait);
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.DefaultTransport#testTransport(java.lang.StringBuilder)
	 */
	@Override
	public boolean testTransport(final StringBuilder buffer) {
		return m_facade.getTransport().testTransport(buffer);
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.DefaultTransport#unsubscribeDurable(java.lang.String, java.lang.String)
	 */
	@Override
	public void unsubscribeDurable(final String durableSubscriptionName, final String destination) throws GHException {
		m_facade.getTransport().unsubscribeDurable(durableSubscriptionName, destination);
	}
	
	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.DefaultTransport#saveState(com.talnoro.config.Config)
	 */
	@Override
	public Config saveState(final Config factory) {
		// Writes the facade's settings into the given config and returns that same object.
		m_facade.saveState(factory);
		return factory;
	}
	
	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.DefaultTransport#restoreState(com.talnoro.config.Config)
	 */
	@Override
	public void restoreState(final Config config) throws ConfigException {
		// The result is ignored; a null config leaves the state unchanged.
		m_facade.updateTransport(config);
	}
	
	/**
	 * Wraps the caller's listener so connection-refused errors are reported with the private
	 * process settings. All other events, null ones included, are passed on unchanged.
	 */
	private TransportListener x_getBWTransportMessageListener(final TransportListener listener) {
		TransportListener wrappedListener = new TransportListener() {
			private final TransportListener transportListener = listener;
				
				@Override
				public void destroy() {
					transportListener.destroy();
				}
				
				@Override
				public void onMessage(TransportEvent msgEvent) {
					
					// Matching is a substring test on the error text. The replacement event
					// carries the configured settings and the facade transport's ID.
					if(msgEvent != null && msgEvent.getError() != null && 
							msgEvent.getError().contains(GHMessages.BWPrivateProcessTransport_connRefused)) {
						if (transportListener != null) {
							String errorMsg = GHMessages.BWPrivateProcessTransport_failConnBwProjError + m_facade.getTransportSettings().toString();
							transportListener.onMessage(new  TransportEvent(msgEvent.getSource(), errorMsg, m_facade.getTransport().getID()));
						}
					}else {
						transportListener.onMessage(msgEvent);
					}
					
				}
		};
		return wrappedListener;
		
	}
	
	
	
	
	

}

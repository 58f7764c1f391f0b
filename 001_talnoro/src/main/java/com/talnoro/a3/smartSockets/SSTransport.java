package com.talnoro.a3.smartSockets;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.CallingContext;
import com.talnoro.a3.a3core.DefaultTransport;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.SecurityContext;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.a3.a3utils.configurator.UserLibsPublishFilter;
import com.talnoro.a3.a3utils.configurator.UserLibsPublishFilterProvider;
import com.talnoro.a3.smartSockets.eventmonitor.SSMonitor;
import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.eventmonitor.DirectionType;
import com.talnoro.eventmonitor.EventMonitorException;
import com.talnoro.eventmonitor.MonitorEventListener;
import com.talnoro.eventmonitor.MonitorableEventSource;
import com.talnoro.licence.Product;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.Wait;
import com.talnoro.utils.net.TestConnectionDiagnosticTool;
import com.talnoro.utils.throwable.GHException;
import com.smartsockets.TipcException;
import com.smartsockets.TipcMsg;

/**
 * Generic transport, handles interaction with the message body and contains 
 * a SmartSockets connection that can send and receive messages.
 *
 */
public class SSTransport extends DefaultTransport implements MonitorableEventSource, UserLibsPublishFilterProvider
{
    /** This is the transport's configuration */
    private final SSConfig m_config = new SSConfig();

    /** The connection we are using to write to and read from */
    private SSConnection m_connection = null;

    /**
     * Created on the first successful addMonitor and shared by every monitor id; delete() destroys
     * it and sets it back to null.
     */
    private SSMonitor m_monitorSource = null;
    
	/**
	 * Shared by all instances. It excludes jars under a "TIBCO" directory unless the provider is
	 * "com.talnoro.a3.ss". Jars in any other directory are never excluded.
	 */
	private static UserLibsPublishFilter pluginFilter =  new UserLibsPublishFilter() {
		@Override
		public boolean exclude(String jarsRootDirectoryName, String providerId) {
			if ("TIBCO".equals(jarsRootDirectoryName) && !"com.talnoro.a3.ss".equals(providerId)) {
				return true;
			}
			return false;
		}
	};

    /**
     * Typical c'tor
     * 
     * @param config
     *            The location from which we will retrieve the configuration
     *            settings
     * 
     * @throws ConfigException
     *             An exception reading from the config location
     */
    public SSTransport(Config config) throws ConfigException {
        // Field initialisers have already run, so m_config exists here. The delete() inside
        // restoreState finds both fields null and does nothing.
        restoreState(config);
    }

	/** {@inheritDoc} */
	@Override
	public UserLibsPublishFilter getPluginFilter() {
		return pluginFilter;
	}


    /**
     * Determine whether the transport is available or not
     * 
     * @return true if available
     */
    @Override
    public boolean isAvailable() {
        // The superclass check runs first; when it fails, no connection is attempted.
        if (!super.isAvailable()) {
            return false;
        }
        // The connection is built lazily on the first call. If building or initialising fails,
        // m_connection stays null, so the next call tries again.
        if (m_connection == null) {
            SSConnection starting = null;
            try {
                starting = X_createConnection();
                if (m_config.getConnectionType() == -1) {
                    throw new GHException("Connection type not specified");
                }
                starting.initialise();
                
                // Stored only after initialise() succeeds, so a connection that failed to
                // initialise is never kept.
                m_connection = starting;
            } catch (Exception e) {
                if (starting != null) {
                    starting.destroy();
                }
                // The exception message becomes the availability error. addMonitor reports it when
                // the transport is unavailable.
                setAvailabilityError(e.getMessage());
                return false;
            }
        }
        // Once a connection is stored, it is not rebuilt here. Availability then just reports
        // whether it is still connected.
        return m_connection.isConnected();
    }

    /**
     * We are about to make the actual connection - create the relevant object
     * to represent the type we are about to use
     * 
     * @return The uninitialised connection handler
     * @throws GHException If we do not have a valid type
     */
    private SSConnection X_createConnection() throws GHException {
        // Only type 0 (RTServerConnection) can be created. Types 1 and 2 and any other value
        // throw.
        switch (m_config.getConnectionType()) {
            case 0:
                return new RTServerConnection(m_config, getID());
            case 1:
                throw new GHException("Client type not yet supported");
            case 2:
                throw new GHException("Server type not yet supported");
            default: 
                throw new GHException("Unknown type specified " + m_config.getConnectionType());
        }
    }

    /**
     * Test the connection using the information entered (not saved in the
     * interface yet).
     *
     * @param buffer
     *            A place to store any disgnostic messages associated with the
     *            test
     * @return true if the test is successful
     */
    @Override
    public boolean testTransport(StringBuilder buffer)
    {
        SSConnection con = null;
        try {
            // Builds a separate, short-lived connection from the current settings and destroys it
            // afterwards. m_connection is not touched.
            con = X_createConnection();
            con.initialise();
            System.out.println(con.getDebugInfo());
            return true;
        } catch (Exception e) {
            buffer.append(GHMessages.SSTransport_unsuccessfulTransportTest + e.getMessage());
            // Network diagnostics for the configured server name are appended after the failure
            // text.
            TestConnectionDiagnosticTool.carryOutDiagnostics(m_config.getServerName(), buffer);
        } finally {
            if (con != null) {
                con.destroy();
            }
        }
        return false;
    }

    @Override
    public Config saveState(Config config) {
        return m_config.saveState(config);
    }

    /**
     * Produces a hopefully useful description of the configuration of this
     * transport.
     *
     * @return a useful description in text
     */
    @Override
    public String getDescription() {
        return m_config.getDescription();
    }
    
    /**
     * This method will start the listening activity on the supplied listener
     * listening to the associated source configuration contained in the
     * supplied config.
     *
     * @param context
     *            we can utilise the calling context to log messages
     * @param listener
     *            the transport listener that supports onMessage
     * @param configuration
     *            the source configuration that is a configuration
     * @param formatter
     *            This allows the caller to provide a message formatter of their
     *            own. If this parameter is null, a default formatter will be
     *            used.
     * @throws GHException
     *             If the listener cannot be started.
     */
    @Override
    public void addMessageListener(CallingContext context, TransportListener listener,
            Config configuration, MessageFormatter formatter) throws GHException
    {
        // Not supported when started from the container
        if (Product.getProduct().startedFromContainer()) {
            // The container check comes before all argument validation.
            throw new UnsupportedOperationException(GHMessages.Containerd_transportNotSupported);
        }
        
        if (listener == null) {
            throw new GHException(" Can not call addMessageListener with null listener parameter");
        }

        // Create a default compiler only if one has not been supplied
        if (formatter == null) {
            formatter = new SSMessageFormatter();
        }

        if (configuration == null) {
            throw new GHException(" configuration parameter can not be null");
        }

        String subject = configuration.getString("Subject");
        String msgType = configuration.getString("MessageType");
        // A listener needs a subject, or else a message type other than "<None>". A null subject
        // is allowed when a message type is given.
        if ((subject == null) && (msgType == null || msgType.equals("<None>")))
        {
            throw new GHException(" Failed to retrieve Subject from the configuration object");
        }

        // Listeners are never added lazily. isAvailable() must already have created the
        // connection.
        if (m_connection == null) {
            throw new GHException(" Transport not initialised");
        }

        m_connection.addListener(listener, subject, msgType, formatter);
    }
    
    @Override
    public void delete() {
        // The monitor is torn down before the connection. Both fields are set to null, so delete()
        // can be called repeatedly and the next isAvailable() reconnects.
        if (m_monitorSource != null) {
            m_monitorSource.destroy();
            m_monitorSource = null;
        }
        
        if (m_connection != null) {
            m_connection.destroy();
            m_connection = null;
        }
    }
    
    /**
     * Thisfunction is used to post a message to the transport destination. The
     * formatter can be either user supplied or generated.
     *
     *
     * @param context
     *            we can utilise the calling context to log messages
     * @param message
     *            the message we intend to publish.
     * @param formatter
     *            This allows the caller to provide a message formatter of their
     *            own. If this parameter is null, a default formatter will be
     *            used.
     * @throws GHException
     *             If a call to publish the data object was unsuccessful.
     * @throws IllegalArgumentException
     *             if the message provided is null
     *
     */
    @Override
    public boolean publish(
        CallingContext context,
        A3Message message,
        MessageFormatter formatter,
        A3Message trigger)
        throws IllegalArgumentException, GHException {
        if (message == null) {
            throw new IllegalArgumentException(
                "Can not call publish with a null message parameter");
        }

        // Create an automatic compiler of one has not been supplied
        if (formatter == null) {
            formatter = new SSMessageFormatter();
        }

        // compile the message using the compiler provided or that supplied by 
        // default
        TipcMsg o = (TipcMsg) formatter.compile(message);
        if (o == null) {
            throw new GHException("Can not compile message");
        }

        if (m_connection == null) {
            throw new GHException(" Transport not initialised");
        }

        try {
            // Only the TipcException message is kept in the GHException; the original exception is
            // not attached.
            m_connection.send(o);
        } catch (TipcException e) {
            throw new GHException("Can not send message " + e.getMessage());
        }
        
        return true;
    }

    /**
     * This method detaches the listener listening to the associated source
     * configuration contained in the supplied config.
     * 
     * @param context
     *            we can utilise the calling context to log messages
     * @param listener
     *            The listener to be removed.
     * @throws GHException
     *             if a listener could not be successfully detached.
     */
    @Override
    public void removeMessageListener(CallingContext context,
            TransportListener listener) throws GHException {
        // Does nothing when no connection exists.
        if (m_connection != null) {
            m_connection.removeListener(listener);
        }
    }

    /**
     * Restore the current transport configuration from a previously-save config
     * 
     * @param from
     *            The data configuration stection storing this transport's
     *            configuration
     * @throws ConfigException
     *             any problem reading from the configuration storage
     */
    @Override
    public void restoreState(Config from) throws ConfigException {
        // Existing listeners and monitors go with the old connection. The next isAvailable() then
        // connects using the newly restored settings.
        delete();

        super.restoreState(from);
        m_config.restoreState(from);
    }

    /**
     * THis function is used to indicate the number of listeners that are 
     * currently running.
     * 
     * @return 
     *      the number of listeners currently running.
     */
    public int getListenerCount() {
        // Reports 0 while no connection exists.
        if (m_connection != null) {
            return m_connection.getListenerCount();
        }

        return 0;
    }

    /**
     * This function is used to send a message and wait for a reply.
     *
     * @param context
     *            we can utilise the calling context to log messages
     * @param request
     *            This object represents the request to post to the designated
     *            destination.
     * @param requestFormatter
     *            The Formatter to be used for transforming the message.
     * @param listener
     *            The associated message listener for this source.
     * @param responseFormatter
     *            The formatter to be used for the response.
     * @param responseWait
     *            The maximum wait for the response (not used).
     * @throws GHException
     *             If a call to publish the data object was unsuccessful.
     * @return True is success, false if failure.
     */
    @Override
    public boolean sendRequest(CallingContext context, A3Message request, MessageFormatter requestFormatter,
            TransportListener listener, MessageFormatter responseFormatter, Wait responseWait) throws GHException {
        // For SmartSockets what we are going to do is add a request listener on the
        // transport using the subject value defined by the reply field in the message
        String dest = X_getReplySubject(request);
        
        // The listener is registered on the request's ReplyTo subject before publishing, so a fast
        // reply is not missed. responseWait is never used.
        Config config = new SimpleXMLConfig();
        config.set("Subject", dest);
        addMessageListener(context, listener, config, responseFormatter);
        
        try {
            // Requests carry no trigger. If publishing fails, the reply listener is removed so it
            // does not linger on the reply subject.
            publish(context, request, requestFormatter, null);
        } catch (GHException e) {
            // we will now delete the listener if an error occurs
            removeMessageListener(context, listener);
            throw e;
        }
        
        return true;
     }

    /**
     * This function is used to send a reply to a request originating from an 
     * event source that participates in delivery of a reply message.
     * 
     * @param context
     *            we can utilise the calling context to log messages
     * @param reply
     *            the message that we will attempt to publish.
     * @param request
     *            the message that details the originating location.
     * @param replyFormatter
     *            the formatter to be used for the serialisation of the 
     *            response back to the origin.
     * @return
     *      true if successful, false otherwise.
     * @throws GHException
     *             If the reply subject is missing or the reply cannot be sent.
     */
    @Override
    public boolean sendReply(CallingContext context, A3Message reply, A3Message request,
        MessageFormatter replyFormatter)
        throws GHException 
    {
        // The reply always goes to the request's ReplyTo subject. This overrides any destination
        // the formatter set on the message.
        String dest = X_getReplySubject(request);
        TipcMsg msg = (TipcMsg) replyFormatter.compile(reply);
        if (m_connection == null) {
            throw new GHException(" Transport not initialised");
        }
        try {
            msg.setDest(dest);
            m_connection.send(msg);
        } catch (TipcException e) {
            throw new GHException("Can not send message " + e.getMessage());
        }
        return true;
    }
    
    /**
     * Retrieves the reply field from the message header
     * 
     * @param message The message in question
     * @return The string related to the 'ReplyTo'
     * @throws GHException If the reply field is not present
     */
    private String X_getReplySubject(A3Message message) throws GHException {
	    // The ReplyTo header value must be a String, or the cast fails.
	    MessageField fld = message.getHeader().get("ReplyTo");
	    if (fld == null || fld.getValue() == null) {
	        throw new GHException("Cannot process message as there was no 'ReplyTo' in the header");
	    }
	    
	    return (String) fld.getValue();
    }

	@Override
	public void addMonitor(String id, Config subscriptions,
			MonitorEventListener listener, DirectionType initialDirection, SecurityContext securityContext) throws EventMonitorException {
        // Not supported when started from the container
        if (Product.getProduct().startedFromContainer()) {
            throw new EventMonitorException(id, GHMessages.Containerd_transportNotSupported);
        }

		try {
			// isAvailable() may create the connection here. Monitors are attached only while the
			// transport is available.
			if (isAvailable()) {
				if (m_monitorSource == null) {
					// One SSMonitor serves every monitor id on this transport.
					m_monitorSource = new SSMonitor(this);
				}
				
				m_monitorSource.addMonitor(id, subscriptions, listener);
				return;
			}
		} catch (Exception e) {
			throw new EventMonitorException(id, e.getMessage(), e);
		}
		// Reached only when the transport is unavailable. It reports the error that isAvailable()
		// recorded.
		throw new EventMonitorException(id, getAvailabilityError());
	}

	
	/* (non-Javadoc)
	 * @see com.talnoro.eventmonitor.MonitorableEventSource#getMonitorSourceType()
	 */
	@Override
	public String getMonitorSourceType() {
		return "_com.talnoro.tibco.smartsockets";
	}

	@Override
	public boolean removeMonitor(String id) throws EventMonitorException {
		// Returns false when no monitor has ever been added or all were released by delete().
		if (m_monitorSource != null) {
			return m_monitorSource.removeMonitor(id);
		}
		
		return false;
	}
}

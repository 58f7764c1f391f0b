/*
 * Extends the inherited JMS destination transport with an EMS watch mode, an optional shared
 * consumer session and event monitoring. In watch mode addMessageListener opens a separate watch
 * connection, registers and starts an EMSWatchDestinationListener, starts the connection and
 * browses the queue through X_watch; any other mode goes to the inherited listener path. A shared
 * session can exist only after restoreState has set the reuseConsumerSession flag that isAvailable
 * reads, and reset closes that session again. All monitor ids share one EMSMonitor, created for
 * the first id and disposed when the last is removed, with m_mes as the lock.
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.a3core.CallingContext;
import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.SecurityContext;
import com.talnoro.a3.a3core.TransportContext;
import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.a3.a3utils.configurator.UserLibsPublishFilter;
import com.talnoro.a3.jms.destination.v110.JMSDestinationListener;
import com.talnoro.a3.jms.destination.v110.JMSDestinationTransport;
import com.talnoro.a3.jms.utils.DynamicJMSMessageDecompiler;
import com.talnoro.a3.jms.utils.IjmsDestinationListener;
import com.talnoro.a3.jms.utils.JMSConfigSettings;
import com.talnoro.a3.jms.utils.JMSMessageDecompiler;
import com.talnoro.a3.jms.utils.JMSQueueBrowser;
import com.talnoro.a3.jms.utils.RawJMSMessageDecompiler;
import com.talnoro.a3.jms.utils.StaticJMSMessageDecompiler;
import com.talnoro.config.Config;
import com.talnoro.eventmonitor.DirectionType;
import com.talnoro.eventmonitor.EventMonitorException;
import com.talnoro.eventmonitor.MonitorEventListener;
import com.talnoro.eventmonitor.MonitorEventSupport;
import com.talnoro.lang.Providers;
import com.talnoro.utils.throwable.GHException;
import com.tibco.tibjms.TibjmsDestination;

import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.Topic;

import org.apache.commons.lang.StringUtils;

public class EMSDestinationTransport extends JMSDestinationTransport<EMSResourceFactory> {
    /**
     * Returned by getMonitorSourceType to identify the monitors this transport serves.
     */
    public static final String MONITORABLE_SOURCE_TYPE = "_com.talnoro.tibco.ems.destination";

    /**
     * One filter is shared by all instances. It excludes jars under the "TIBCO" user-library
     * directory for every provider except com.talnoro.a3.ems.
     */
    private static UserLibsPublishFilter pluginFilter = new UserLibsPublishFilter() {
        @Override
        public boolean exclude(String jarsRootDirectoryName, String providerId) {
            if ("TIBCO".equals(jarsRootDirectoryName) && !"com.talnoro.a3.ems".equals(providerId)) {
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Consumer session shared by every listener when reuse is on; it is created lazily in
     * isAvailable and closed and cleared in reset, and both methods synchronize on this transport.
     */
    private Session m_listenerSession = null;
    /**
     * Set from sessionSettings/reuseConsumerSession in restoreState; when that child is absent it
     * keeps its previous value, which starts as false.
     */
    private boolean m_reuseListenerSession;

    public EMSDestinationTransport(Config config) {
        super(config);
    }

    @Override
    public UserLibsPublishFilter getPluginFilter() {
        return pluginFilter;
    }

    @Override
    public synchronized boolean isAvailable() {
        boolean ret = super.isAvailable();

        // The shared session is only tried once the base transport reports available and reuse is
        // on. If creation throws, the field stays null, so listeners fall back to their own
        // sessions and the next isAvailable call tries again.
        if (ret && m_listenerSession == null && m_reuseListenerSession) {
            try {
                m_listenerSession = getConnection().createSession(false, Session.AUTO_ACKNOWLEDGE);
            } catch (Exception e) {
            }
        }

        return ret;
    }

    public void restoreState(Config config) {
        // Replaces the resource factory with one built from the new config before the session flag
        // is read.
        setJMSResourceFactory(new EMSResourceFactory(config, false));

        Config session = config.getChild("sessionSettings");
        if (session != null) {
            m_reuseListenerSession = session.getBoolean("reuseConsumerSession", false);
        }
    }

    /** Return a suitable concrete JMS Message Decompiler implementation based on the supplied config. */
    @Override
    protected JMSMessageDecompiler getJMSDecompiler(JMSConfigSettings settings) {
        // Watch mode applies only to EMS-specific settings whose watch/participate value equals
        // WATCH, so plain JMS settings never get the watch wrapper.
        boolean isWatch = (settings instanceof EMSConfigSettings) && EMSConstants.WATCH.equals(((EMSConfigSettings) settings).getWatchOrParticipate());

        String messageType = settings.getMessageType();
        JMSMessageDecompiler d = null;
        if (messageType != null) {
            d = new StaticJMSMessageDecompiler(getJMSResourceFactory(), messageType, this);
        } else {
            d = new DynamicJMSMessageDecompiler(getJMSResourceFactory(), this);
        }

        return isWatch ? new EMSWatchMessageDecompiler(d) : d;
    };

    /**
     * Add a JMS-specific message listener.
     *
     * @param  clientListener  The client-side listener to be called back when messages are received.
     * @param  config          The configuration data from which we are to extract the necessary JMS
     *                         information.
     * @throws GHException     If we encounter an error in connecting to the JMS source.
     */
    @Override
    public void addMessageListener(final CallingContext context, final TransportListener clientListener, final Config config, final MessageFormatter formatter) throws GHException {
        final EMSConfigSettings settings = new EMSConfigSettings(config);
        //check whether this is a watch operation
        if (EMSConstants.WATCH.equals(settings.getWatchOrParticipate())) {
            // Everything below runs on a dedicated watch-context connection rather than the
            // transport's own connection, so each failure path stops and closes it here.
            Connection watchConnection = null;
            try {
                watchConnection = getJMSResourceFactory().createConnection(EMSResourceFactory.WATCH_CONTEXT);
                final EMSWatchDestinationListener emsDestinationListener = createEmsWatchDestinationListener(getJMSDecompiler(settings), clientListener, settings, watchConnection);
                addDestinationListener(emsDestinationListener);
                // The listener is registered and started, then the connection is started, then
                // X_watch browses the queue; a failure at any of these steps lands in the catches
                // below.
                emsDestinationListener.start();

                try {
                    watchConnection.start();
                } catch (final JMSException e1) {
                    // A failed connection start is rethrown as GHException, so it takes the
                    // cleanup path that also removes the client listener.
                    throw new GHException("Could not start the watch Connection: " + e1.getMessage());
                }
                X_watch(config, emsDestinationListener, watchConnection);
            } catch(GHException ge){
                // On failure the listener is removed, and the watch connection is stopped and then
                // closed. Each step is tried separately, so a failed stop still lets close run.
                removeMessageListener(context, clientListener);
                if(watchConnection != null) {
                    try {
                        watchConnection.stop();
                    } catch (JMSException e) {
                        Logger.getLogger( EMSDestinationTransport.class.getName()).warning( "Failed to stop EMS watch connection: " + e.toString());
                    }
                    try {
                        watchConnection.close();
                    } catch (JMSException e) {
                        Logger.getLogger( EMSDestinationTransport.class.getName()).warning( "Failed to close EMS watch connection: " + e.toString());
                    }
                }
                throw ge;
            } catch (final javax.jms.IllegalStateException jmsIse) {
                // This catch is for javax.jms.IllegalStateException and must stay before the
                // general JMSException catch, since it is a subclass. Only here is the whole
                // transport reset, which also closes the shared listener session.
                reset();
                if(watchConnection != null) {
                    try {
                        watchConnection.stop();
                    } catch (JMSException e) {
                    }
                    try {
                        watchConnection.close();
                    } catch (JMSException e) {
                    }
                }
                throw new GHException("Error creating listener", jmsIse);
            } catch (final JMSException e) {
                // Other JMS failures, such as from createConnection or the listener constructor,
                // only close the watch connection; the listener is not removed and the transport
                // is not reset.
                if(watchConnection != null) {
                    try {
                        watchConnection.stop();
                    } catch (JMSException e1) {
                    }
                    try {
                        watchConnection.close();
                    } catch (JMSException e1) {
                    }
                }
                throw new GHException("Error creating listener", e);
            }

        } else {
            // Any other watch/participate value, including null, takes the inherited listener path
            // with the EMS settings.
            addMessageListener(clientListener, settings, null);
        }
    }

    /**
     * Builds the watch listener on the given watch connection with auto-acknowledge and the
     * durable options from settings. The destination comes from the EMS createDestination, so
     * watch settings yield an uncached topic.
     */
    private EMSWatchDestinationListener createEmsWatchDestinationListener(final JMSMessageDecompiler decompiler, final TransportListener clientListener, final EMSConfigSettings settings, Connection watchConnection) throws JMSException, GHException {
        Destination destination = createDestination(settings);
        final EMSWatchDestinationListener emsDestinationListener = new EMSWatchDestinationListener(this, destination, settings.getMessageSelector(), watchConnection, clientListener, decompiler, false, Session.AUTO_ACKNOWLEDGE, settings.useDurableSubscription(), settings.getDurableSubscriptionName());
        return emsDestinationListener;
    }

    /**
     * Create, in the session provided, the destination or topic that is specified by the supplied
     * arguments.
     *
     * @param  settings        Where to obtain the destination data.
     * @return The created destination or topic.
     * @throws GHException     if an error occurs whilst creating the destination.
     */
    @Override
    protected Destination createDestination(JMSConfigSettings settings) throws GHException {
        // EMS settings carry the watch/participate mode that decides caching below; any other
        // settings go to the inherited lookup.
        if (settings instanceof EMSConfigSettings) {
            final EMSConfigSettings emsSettings = (EMSConfigSettings) settings;
            return createDestination(emsSettings.getDestinationName(), emsSettings.getDestinationType(), emsSettings.getWatchOrParticipate());
        }
        return super.createDestination(settings);
    }

    /**
     * Participate destinations are cached by name; watch topics are not cached. A type of -1 accepts
     * either kind, 0 requires a Queue and 1 requires a Topic.
     */
    protected Destination createDestination(String destinationName, int type, String watchOrParticipate) throws GHException {
        Destination destination = null;

        /*
         * Caching is separate for topic and queue destinations.  So in case the destination is
         * used both as a topic and a queue, we need to make sure we return the correct type,
         * by falling through to create it if it is the wrong type.
         */
        if (!EMSConstants.WATCH.equals(watchOrParticipate) && m_destinations.containsKey(destinationName)) {
            destination = m_destinations.get(destinationName);
            // Example: a cached Queue named "orders" requested with type 1 fails this test, so a
            // Topic is created below and replaces the cache entry; a later type 0 request then
            // recreates the Queue.
            if (type == -1
                    || type == 0 && destination instanceof Queue
                    || type == 1 && destination instanceof Topic) {
                return destination;
            }
        }

        // Watch destinations are always created through createEMSTopic whatever the type, and they
        // are kept out of the cache, so they never shadow a participate destination of the same name.
        if (EMSConstants.WATCH.equals(watchOrParticipate)) {
            destination = getJMSResourceFactory().createEMSTopic(destinationName, true);
        } else {
            destination = getJMSResourceFactory().createDestination(destinationName, type, false);
            // put overwrites any entry of the other kind, so the cache holds the most recently
            // requested type for each name.
            m_destinations.put(destinationName, destination);
        }

        return destination;
    }

    /**
     * Creates the destination listener, reusing the shared listener session when one is available.
     */
    @Override
    protected IjmsDestinationListener createDestinationListener(final Destination destination,
            final String filter, final TransportListener clientListener, final JMSMessageDecompiler decompiler,
            final boolean useDurableSubscription, final String durableSubscriptionName) throws GHException, JMSException {
        // Without a shared session, each listener creates its own session on the transport
        // connection, non-transacted and auto-acknowledged.
        if (m_listenerSession == null) {
            return new JMSDestinationListener(this, destination, filter, getConnection(), clientListener, decompiler, false, Session.AUTO_ACKNOWLEDGE, useDurableSubscription, durableSubscriptionName);
        } else {
            // The anonymous subclass hands out the shared session and makes closeSession do
            // nothing, so closing one listener cannot close a session that others still use; only
            // reset closes it.
            return new JMSDestinationListener(this, destination, filter, getConnection(), clientListener, decompiler, false, Session.AUTO_ACKNOWLEDGE, useDurableSubscription, durableSubscriptionName) {
                @Override
                protected Session createSession(boolean isTransacted, int ackMode) throws JMSException {
                    return m_listenerSession;
                }

                @Override
                protected void closeSession(Session session) throws JMSException {
                }
            };
        }
    }

    @Override
    public synchronized void reset() {
        // The base reset runs first, then the shared session is closed. The next isAvailable call
        // recreates it if reuse is still on.
        super.reset();

        // Close the shared listener session, if any
        if( m_listenerSession != null ){
            try {
                m_listenerSession.close();
            } catch (JMSException e) {
            } finally {
                // The field is cleared whether or not close succeeds.
                m_listenerSession = null;
            }
        }
    }

    @Override
    protected JMSConfigSettings createConfigSettingsForReceive(Config config) {
        return new EMSConfigSettings(config);
    }

    @Override
    public boolean hasQueueSemantics(TransportContext context, Config subscribeConfig) {
        // A destination that cannot be created counts as not having queue semantics. The check
        // also creates the destination, and caches it unless it is a watch topic.
        try {
            final EMSConfigSettings settings = new EMSConfigSettings(subscribeConfig);
            final Destination destination = createDestination( settings );

            if( !(destination instanceof Queue )){
                return false;
            }
        } catch (GHException e) {
            return false;
        }

        return true;
    }

    /////////////////////////////////////////////
    //   Methods added as part of EMS Monitor  //
    //         implementation
    /////////////////////////////////////////////

    /** Implementation of MonitorableClient to supply monitoring events */
    private final MonitorEventSupport m_mes = new MonitorEventSupport();

    /**
     * One monitor serves every monitor id. It is created under the m_mes lock when the count is
     * zero and disposed when the count returns to zero.
     */
    private EMSMonitor m_monitor = null;

    @Override
    public void addMonitor( final String               id,
                            final Config               monitorConfig,
                            final MonitorEventListener l,
                            final DirectionType        initialDirection,
                            final SecurityContext securityContext ) throws EventMonitorException {
        // Availability is checked first, and that check may also create the shared listener
        // session.
        if(!isAvailable()){
            throw new EventMonitorException( id, "Transport is not available: " + getAvailabilityError(), null);
        }

        synchronized (m_mes) {
            // Only the first monitor creates the EMSMonitor, on its own watch connection. If
            // creation throws, no id has been added yet, so the count stays zero and the next call
            // tries again.
            if (m_mes.getMonitorCount() == 0) {
                try {
                    m_monitor = new EMSMonitor( getJMSResourceFactory().createConnection(EMSResourceFactory.WATCH_CONTEXT), m_mes, getJMSResourceFactory(), this );
                } catch ( JMSSecurityException jmse ){
                    // Security failures name the watch-context user in the message.
                    throw new EventMonitorException( id, "Failed to monitor EMS messages with user '" + getJMSResourceFactory().getUser(EMSResourceFactory.WATCH_CONTEXT) + "'", jmse);
                } catch ( Exception jmse ){
                    throw new EventMonitorException( id, "Failed to monitor EMS messages", jmse );
                }
            }

            m_mes.addMonitor(id, l);
            // Each id then registers its destination, starting direction and optional filter child
            // on the shared monitor.
            m_monitor.addInterest(id, monitorConfig.getString("JMSDestination"), initialDirection, monitorConfig.getChild("filter"));

            // Existing messages are browsed while m_mes is still held, so a concurrent
            // removeMonitor cannot dispose the monitor in the middle of the browse.
            X_doInitialBrowse(monitorConfig, m_monitor, id);
        }
    }

    /**
     * Feeds messages found by the initial browse to the shared EMSMonitor, tagged with the one
     * monitor id that asked for them.
     */
    private static class MonitorInitialBrowseListener implements TransportListener
    {
        private final String      monitorId;
        private final String      monitorDestination;
        private final EMSMonitor  monitor;

        public MonitorInitialBrowseListener( String monitorId, String monitorDestination, EMSMonitor monitor )
        {
            this.monitor = monitor;
            this.monitorId = monitorId;
            this.monitorDestination = monitorDestination;
        }

        @Override
        public void destroy() {}

        @Override
        public void onMessage(TransportEvent event)
        {
            // Each browsed event is unwrapped to its raw JMS message, and any failure is logged at
            // warning level rather than thrown to the caller.
            try{
                Message message = RawJMSMessageDecompiler.extractMessage( event.getMessage() );
                onMessage( message );
            }catch( Exception e ){
                Logger.getLogger( getClass().getName() ).log( Level.WARNING, "Failed to process browsed message", e );
            }
        }

        protected void onMessage( Message message ) throws JMSException
        {
            Destination replyTo = message.getJMSReplyTo();
            // Only TIBCO destinations supply a reply-to address; any other reply-to, or none, is
            // passed as null.
            String strReplyTo = replyTo instanceof TibjmsDestination ? ((TibjmsDestination)replyTo).getAddress() : null;

            EMSMonitor.DestinationAndReplyTo destinationAndReplyTo = EMSMonitor.newTuple(monitorDestination, strReplyTo);
            // A singleton id list limits delivery to the monitor that triggered the browse.
            monitor.processMessage( destinationAndReplyTo, Providers.of(message), Collections.singletonList(monitorId), null);
        }

    }

    /**
     * Passes messages already on the monitored destination to the new monitor through
     * MonitorInitialBrowseListener. It uses its own watch connection, which is closed in finally
     * once opened.
     */
    private void X_doInitialBrowse(Config monitorConfig, EMSMonitor monitor, String monitorId)
    {
        Connection watchConnection = null;
        try
        {
            String destination = monitorConfig.getString("JMSDestination");
            // The "*" wildcard destination is not browsed, and returning here means no connection
            // is opened.
            if(destination.equals("*"))
            {
                return;
            }

            watchConnection = getJMSResourceFactory().createConnection(EMSResourceFactory.WATCH_CONTEXT);

            EMSConfigSettings settings = new EMSConfigSettings(monitorConfig);

            // Uses the raw variant wrapped for watch mode, so the listener gets events from which
            // MonitorInitialBrowseListener can extract the JMS message.
            EMSWatchDestinationListener listener =
                    createEmsWatchDestinationListener(new EMSWatchMessageDecompiler(RawJMSMessageDecompiler.getInstance()), new MonitorInitialBrowseListener(monitorId, destination, monitor),
                            settings, watchConnection);

            listener.start();

            // X_watch rejects topics with a GHException, so a monitor on a topic ends up in the
            // catch below.
            X_watch(monitorConfig, listener, watchConnection);
            listener.close();
        }
        catch (JMSException  | GHException e)
        {
            // Browse failures are logged at FINE only, so addMonitor still succeeds without the
            // initial messages.
            Logger.getLogger( getClass().getName() ).log( Level.FINE, "Monitor: could not browse existing messages.", e );
        }
        finally
        {
            if (watchConnection != null)
            {
                try
                {
                    watchConnection.close();
                }
                catch (JMSException e)
                {
                    Logger.getLogger( getClass().getName() ).log( Level.FINE, "Monitor: could not close browse connection.", e );
                }
            }
        }
    }

    @Override
    public boolean removeMonitor( final String monitorId ) throws EventMonitorException {
        boolean ret = false;

        synchronized( m_mes ){
            ret = m_mes.removeMonitor(monitorId);
            // The monitor is disposed only when a real removal brings the count to zero. An
            // unknown id returns false and changes nothing.
            if( ret && m_mes.getMonitorCount() == 0 ){
                try {
                    m_monitor.dispose();
                } catch (JMSException jmse) {
                    throw new EventMonitorException( monitorId, "Failed to stop monitoring EMS system messages", jmse );
                }
            }
        }

        return ret;
    }

    @Override
    public String getMonitorSourceType() {
        return MONITORABLE_SOURCE_TYPE;
    }

    @Override
    public boolean messageListenersAreEqual(TransportContext context1, Config listenerConfig1, TransportContext context2, Config listenerConfig2) {
        // Besides the inherited comparison, both listeners must have the same watch/participate
        // mode, and StringUtils.equals treats two nulls as equal.
        if( super.messageListenersAreEqual(context1, listenerConfig1, context2, listenerConfig2)){
            EMSConfigSettings s1 = new EMSConfigSettings(listenerConfig1);
            EMSConfigSettings s2 = new EMSConfigSettings(listenerConfig2);

            return StringUtils.equals(s1.getWatchOrParticipate(), s2.getWatchOrParticipate());
        }else{
            return false;
        }
    }

    /**
     * Browses the queue described by the config, passing the browsed messages to the listener.
     * @param config
     * @param listener
     * @param watchConnection
     * @throws GHException
     */
    private void X_watch(final Config config, final EMSWatchDestinationListener listener, final Connection watchConnection) throws GHException {
        // Plain JMS settings are used here, so createDestination takes the inherited branch and
        // not the EMS watch/participate branch.
        final JMSConfigSettings jmsSettings = new JMSConfigSettings(config);
        Destination d = null;
        try{
            d = createDestination(jmsSettings);
        }catch(final GHException gh){
            // The original error detail is replaced by a message naming the destination.
            throw new GHException("The destination name \"" + jmsSettings.getDestinationName() + "\" is invalid" );
        }
        // Only queues can be browsed; any destination that is not a Topic is cast to Queue below.
        if( d instanceof Topic ){
            throw new GHException("The destination \"" + jmsSettings.getDestinationName() + "\" is a TOPIC and browsing of a TOPIC is not supported.");
        }
        //else Queue

        try{
            // EMSAdminQueueBrowser runs on the watch connection with the configured selector and
            // hands the browsed messages to the listener.
            final JMSQueueBrowser browser = new EMSAdminQueueBrowser(watchConnection, false, Session.AUTO_ACKNOWLEDGE, (Queue)d, jmsSettings.getMessageSelector(), listener);
            browser.browse();
        }catch(final JMSException e){
            throw new GHException("An error occurred whilst browsing the queue \"" + jmsSettings.getDestinationName() + "\" \n" + e.getMessage());
        }
    }
}

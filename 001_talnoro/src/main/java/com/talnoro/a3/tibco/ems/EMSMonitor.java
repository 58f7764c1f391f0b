/*
 * Watches the server's system monitor topics for queues and topics and forwards each observed
 * message, as an EMSMonitorEvent, to the monitor ids registered for its destination name.
 * addInterest registers an id with an optional property filter and known direction. onMessage
 * reads the destination and reply-to properties, and processMessage settles the direction and
 * builds one event. dispatch then fires that event to the destination's own ids and then to the
 * "*" ids. Ids whose fireEvent returns false are dropped, and a destination with no ids left also
 * loses its cached direction.
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.jms.IDestinationTypeResolver;
import com.talnoro.a3.jms.messages.JMSMessageFormatterContext;
import com.talnoro.a3.jms.utils.DynamicJMSMessageDecompiler;
import com.talnoro.a3.jms.utils.JMSMessageDecompiler;
import com.talnoro.a3.jms.utils.JMSUtils;
import com.talnoro.config.Config;
import com.talnoro.eventmonitor.DirectionType;
import com.talnoro.eventmonitor.EventMonitorException;
import com.talnoro.eventmonitor.MonitorEventSupport;
import com.talnoro.lang.Provider;
import com.talnoro.lang.Providers;
import com.talnoro.utils.PairValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;

import org.apache.commons.lang.StringUtils;

/**
 * EMSMonitor allows messages to be monitored if they are being produced
 * to, or consumed from the specified destination.
 */
class EMSMonitor implements
		javax.jms.MessageListener {

	/*
	 * Maps Destinations to interested monitors
	 */
	private final Map<String, List<String>> m_destinationsToInterestedMonitorIds;

	/*
	 * Direction types already known for destinations, so that the
	 * message does not have to be inspected to find them.
	 */
	private final Map<String, DirectionType> m_destinationsToDirections;

	/**
	 * A destination name together with its optional reply-to destination.
	 */
	public static interface DestinationAndReplyTo {
		public String getDestination();
		public String getReplyTo();
	}
	
	/**
	 * Receives every event; fireEvent's boolean result decides whether a monitor id stays
	 * registered.
	 */
	private final MonitorEventSupport m_mes;

	private final Connection m_monitorConnection;
	private final Session m_monitorSession;

	private final JMSMessageDecompiler m_messageDecompiler;
	
	/**
	 * Used to work out the direction from a message when none is cached for the destination.
	 */
	final IDestinationTypeResolver m_typeResolver;

	/**
	 * Pairs a destination with its reply-to for EMSMonitorEvent; the reply-to may be null.
	 */
	static DestinationAndReplyTo newTuple( final String destName, final String replyTo ) {
		return new DestinationAndReplyTo() {

			@Override
			public String getDestination() {
				return destName;
			}

			@Override
			public String getReplyTo() {
				return replyTo;
			}
		};
	}

	/**
	 * Keyed by monitor id only, so a later addInterest with a filter for the same id replaces the
	 * earlier destination and filter pair.
	 */
	private final Map<String, PairValue<String, Config>> m_monitorIdsToFilter = Collections.synchronizedMap( new HashMap<String, PairValue<String,Config>>() );

	
	/**
	 * Takes ownership of the connection: it is closed here if setup fails and by dispose
	 * otherwise.
	 */
	public EMSMonitor( final Connection connection, final MonitorEventSupport mes,
			final IDestinationTypeResolver typeResolver, final JMSMessageFormatterContext context )
	throws JMSException {
		m_monitorConnection = connection;
		m_typeResolver = typeResolver;
		boolean ok = false;
		try {
			m_monitorSession = connection.createSession( false,
					Session.AUTO_ACKNOWLEDGE );
			// Both wildcard consumers share one session and deliver to this listener's onMessage.
			Topic queueMonitorTopic = m_monitorSession.createTopic( "$sys.monitor.Q.r.>" );
			Topic topicMonitorTopic = m_monitorSession.createTopic( "$sys.monitor.T.r.>" );
			MessageConsumer qMonitorConsumer = m_monitorSession.createConsumer( queueMonitorTopic );
			MessageConsumer tMonitorConsumer = m_monitorSession.createConsumer( topicMonitorTopic );
			qMonitorConsumer.setMessageListener( this );
			tMonitorConsumer.setMessageListener( this );
			// Lists stored in this map are plain ArrayLists; each is guarded by synchronizing on
			// the list itself, as dispatch and addInterest do.
			m_destinationsToInterestedMonitorIds = new ConcurrentHashMap< String, List< String >>();
			m_destinationsToDirections = new ConcurrentHashMap< String, DirectionType >();
			m_mes = mes;
			m_messageDecompiler = new DynamicJMSMessageDecompiler(typeResolver, context);
	
			connection.start();
			ok = true;
		}
		finally {
			// Only on failure: a partly built session and consumers are dropped by closing the
			// whole connection, and the original exception still propagates.
			if (!ok) {
				try {
					m_monitorConnection.close();
				}
				catch (JMSException e) {
					// nothing to do
				}
			}
		}
	}

	@Override
	public void onMessage( final Message adminMessage ) {
		try {

			final String destName = adminMessage
					.getStringProperty( EMSMonitorEvent.ADMIN_MESSAGE_PROPERTY_DEST_NAME );

			// Either lookup may be null; processMessage returns early if both are.
			final List<String> specificMonitorIds = m_destinationsToInterestedMonitorIds.get( destName );

			final List<String> genericMonitorIds = m_destinationsToInterestedMonitorIds.get( "*" );

			// Unwraps the inner message lazily and at most once, so it is skipped when direction
			// is cached and no filter needs it, and shared by the direction check, filters and the
			// event.
			final Provider<Message> unwrappedMessage = Providers.once( new Provider<Message>() {

				@Override
				public Message get() {
					return EMSWatchMessageDecompiler.extractJMSMessage( adminMessage );
				}
				
			} );

			String replyTo = adminMessage
				.getStringProperty( EMSMonitorEvent.ADMIN_MESSAGE_PROPERTY_REPLY_TO );

			processMessage( newTuple( destName, replyTo ), unwrappedMessage, specificMonitorIds, genericMonitorIds );
		}
		catch (JMSException jmse) {
			Logger.getLogger( EMSMonitor.class.getName()).log(Level.SEVERE, null, jmse);
		}
	}

	void processMessage( final DestinationAndReplyTo destinationAndReplyTo, final Provider<Message> unwrappedMessage,
			final List<String> specificMonitorIds, final List<String> genericMonitorIds) {
		// Returns before reading the clock or unwrapping when nobody is listening.
		if (specificMonitorIds == null && genericMonitorIds == null) return;

		// Read once so every monitor sees the same receive time for this message.
		final long recvTime = System.currentTimeMillis();
		try {
			/*
			 * If we already know what the direction of the "producer" is
			 * then we use that, otherwise we find it out from the message.
			 */
			DirectionType knownDirectionType = m_destinationsToDirections.get( destinationAndReplyTo.getDestination() );
			final DirectionType directionType;
			if ( knownDirectionType != null) {
				directionType = knownDirectionType;
			}
			else {
				directionType =
					JMSUtils.getDirectionTypeFromMessage(unwrappedMessage.get(), m_typeResolver);
			}

			// One event object is shared by all specific and generic monitors for this message.
			final EMSMonitorEvent event = new EMSMonitorEvent( destinationAndReplyTo, unwrappedMessage, m_messageDecompiler, directionType,
					recvTime );

			final String replyTo = destinationAndReplyTo.getReplyTo();
			if (specificMonitorIds != null) {
				// Only the destination-specific pass may register the reply-to for follow-up
				// monitoring.
				dispatch(specificMonitorIds, destinationAndReplyTo.getDestination(), event, unwrappedMessage, directionType, replyTo, true);
			}
			if (genericMonitorIds != null) {
				// Passed "*" as the key so filters and cleanup act on the generic entry.
				dispatch(genericMonitorIds, "*", event, unwrappedMessage, directionType, replyTo, false);
			}
		}
		catch (JMSException jmse) {
			Logger.getLogger( EMSMonitor.class.getName()).log(Level.SEVERE, null, jmse);
		}
	}
	private void dispatch(List<String> interestedMonitorIds, String destName,
			final EMSMonitorEvent event, final Provider<Message> unwrappedMessage, final DirectionType directionType,
			final String replyTo, final boolean addReply ) throws JMSException {

		// Held for the whole pass so addInterest cannot add to this list while ids are removed or
		// the entry is dropped.
		synchronized( interestedMonitorIds ) {

			Iterator< String > monitorIds = interestedMonitorIds.iterator();
			while( monitorIds.hasNext() ) {
				String id = monitorIds.next();
				
				if (!matchesFilter(id, destName, unwrappedMessage)) {
					continue;
				}

				if( m_mes.fireEvent(id, event) ) {
					/*
					 * If the monitor succeeds, also monitor the reply
					 * destination, in the opposite direction.
					 */
					if (addReply &&
							replyTo != null) {
						try {
							// Watches the reply destination under the same id with the opposite
							// direction and no filter. For a request on "orders" with replyTo
							// "orders.reply", "orders.reply" becomes a specific destination for
							// this id.
							addInterest(id, replyTo, DirectionType.complimentType(directionType), null );
						}
						catch( Exception ex ) {
							Logger.getLogger( EMSMonitor.class.getName()).log(Level.SEVERE, null, ex);
						}
					}

				}
				else {
					// A false fireEvent means the monitor is gone, so its id and filter are both
					// discarded.
					monitorIds.remove();
					m_monitorIdsToFilter.remove( id );
				}
			}

			/*
			 * Clean up if the monitor has been removed and no one
			 * else is using this destination
			 */
			if ( interestedMonitorIds.size() == 0 ) {
				m_destinationsToInterestedMonitorIds.remove( destName );
				m_destinationsToDirections.remove( destName );
			}
		}
	}


	/**
	 * A filter only applies on the destination it was registered for. An id filtered on "orders"
	 * passes every message from "*" or from a reply destination unchecked, and its message is
	 * unwrapped only when the names match.
	 */
	private boolean matchesFilter(String id, String destName, Provider<Message> unwrappedMessage) throws JMSException {
		final PairValue<String, Config> filter = m_monitorIdsToFilter.get( id );
		if (filter != null) {
			if ( !filter.getFirst().equals( destName )) {
				return true;
			}

			if( !matchesFilter(unwrappedMessage.get(), filter.getSecond())) { 
				return false;
			}
		}
		return true;
	}

	/**
	 * With no "messageProperties" child every message passes. Otherwise each named property must
	 * equal the required string exactly, and a missing property reads as null and fails.
	 */
	private static boolean matchesFilter(final Message message, Config requiredMessage) throws JMSException {
		Config requiredProperties = requiredMessage.getChild("messageProperties");
		if (requiredProperties == null) {
			return true;
		}
		Iterator iterator = requiredProperties.getParameters().entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry) iterator.next();
			String actual = message.getStringProperty(entry.getKey());
			if( !entry.getValue().equals(actual)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Closes the connection even if closing the session throws.
	 */
	public void dispose() throws JMSException {
		try {
			m_monitorSession.close();
		}
		finally {
			m_monitorConnection.close();
		}
	}

	/**
	 * Adding the same id twice to a destination keeps one entry. A known direction is cached only
	 * when the destination entry is created, so a direction passed for an existing destination is
	 * ignored.
	 */
	public void addInterest( String monitorId, String destName, final DirectionType knownDirectionType, Config filter ) throws EventMonitorException {
		if( StringUtils.isBlank( destName ) ) {
			throw new EventMonitorException(monitorId, "No destination to monitor specified");
		}
		if (filter != null) {
			m_monitorIdsToFilter.put( monitorId, PairValue.of(destName, filter));
		}
		// Retries when the list found was removed by dispatch before its lock was taken.
		while( true ) {
			List< String > monitorIds;
			synchronized( m_destinationsToInterestedMonitorIds ) {
				monitorIds = m_destinationsToInterestedMonitorIds.get( destName );

				if( monitorIds == null ) {
					monitorIds = new ArrayList< String >();
					monitorIds.add( monitorId );
					m_destinationsToInterestedMonitorIds.put( destName, monitorIds);
					if (knownDirectionType != null) {
						m_destinationsToDirections.put( destName, knownDirectionType );
					}
					return;
				}
			}
			synchronized( monitorIds ) {
				// Identity check under the list lock: if dispatch emptied and removed this list
				// meanwhile, adding to it would be lost, so the loop fetches or creates a fresh
				// one.
				if( m_destinationsToInterestedMonitorIds.get( destName ) == monitorIds ) {
					if( !monitorIds.contains( monitorId ) ) {
						monitorIds.add( monitorId );
					}
					return;
				}
			}
		}
	}
}

/*
 * Monitor event for one message seen on a destination. Its description is the destination name,
 * plus the reply-to in parentheses when there is one. Converting the message to an A3Message is
 * deferred until first asked for and then cached, and a failed conversion yields an A3ErrorMessage
 * carrying the exception text. The constants name the admin message properties EMSMonitor reads.
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3utils.A3ErrorMessage;
import com.talnoro.a3.jms.utils.AbstractJMSMessageDecompiler;
import com.talnoro.a3.jms.utils.JMSMessageDecompiler;
import com.talnoro.eventmonitor.DefaultUnmaskedMonitorEvent;
import com.talnoro.eventmonitor.DirectionType;
import com.talnoro.lang.Provider;
import com.talnoro.lang.Providers;

import javax.jms.Message;

class EMSMonitorEvent extends
		DefaultUnmaskedMonitorEvent {

	static final String ADMIN_MESSAGE_PROPERTY_REPLY_TO = "replyTo";
	static final String ADMIN_MESSAGE_PROPERTY_DEST_NAME = "target_dest_name";

	private Provider< A3Message > m_provider;

	/**
	 * Create a human readable string of the destination and its reply-to
	 * @param descriptionAndReplyTo the destination and optional reply-to
	 * @return the description
	 */
	protected static String toString( EMSMonitor.DestinationAndReplyTo descriptionAndReplyTo ) {
		// Example: destination "orders" with replyTo "orders.reply" gives "orders (orders.reply)";
		// a null reply-to leaves just "orders".
		String description = descriptionAndReplyTo.getDestination();
		String replyTo = descriptionAndReplyTo.getReplyTo();
		if( replyTo != null ) {
			description += " (" + replyTo + ")";
		}
		return description;
	}

	EMSMonitorEvent( EMSMonitor.DestinationAndReplyTo descriptionAndReplyTo, final Provider< Message > unwrappedMessage, final JMSMessageDecompiler decompiler,
			DirectionType directionType, long recvTime ) {
		super( null, EMSMonitorEvent.toString( descriptionAndReplyTo ),
				recvTime, null, directionType );

		// Runs at most once, so several listeners reading the message share one conversion or one
		// error message.
		m_provider = Providers.once( new Provider<A3Message>() {

			@Override
			public A3Message get() {
				try {
					A3Message m = decompiler.decompileJMSMessage( unwrappedMessage.get() );
					return m;
				} catch( Exception ex ) {
					return new A3ErrorMessage( ex.getMessage(), 2 );
				}
			}
		});
	}

	
	public A3Message getUnmaskedMessage() {
		return m_provider.get();
	}

	public String getCorrelationValue() {
		// Forces the conversion, so it can return an error message's header when conversion
		// failed.
		return AbstractJMSMessageDecompiler.getCorrelationValue( getUnmaskedMessage().getHeader() );
	}

}

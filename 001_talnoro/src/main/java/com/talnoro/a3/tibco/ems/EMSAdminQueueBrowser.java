/*
 * Browses a JMS queue through the JMSQueueBrowser base, passing the selector on and handing each
 * browsed message straight to an EMS listener. After the enumeration runs out, the listener is
 * told that browsing has ended.
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.jms.utils.JMSQueueBrowser;

import java.util.Enumeration;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;

public class EMSAdminQueueBrowser extends JMSQueueBrowser {

	private final EMSWatchDestinationListener emsDestinationListener;
	
	public EMSAdminQueueBrowser(Connection connection,
			boolean transacted, int acknowledgeMode, Queue destination,
			String messageSelector, EMSWatchDestinationListener emsDestinationListener) throws JMSException {
			
		super(connection, transacted, acknowledgeMode, destination,
				messageSelector, null, null, null);
		this.emsDestinationListener = emsDestinationListener;
		
	}

	protected void handleMessages(Enumeration<Message> names) throws JMSException{
		
		while (names.hasMoreElements()) {
			final Message nextElement = names.nextElement();
			emsDestinationListener.handleBrowsedMessage(nextElement);
			
		}
		
		// This runs only after the loop, so the listener has every browsed message before it
		// learns browsing is over.
		emsDestinationListener.stopBrowsing();
		
	}
	
	
}

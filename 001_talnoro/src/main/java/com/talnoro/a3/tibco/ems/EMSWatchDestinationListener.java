/*
 * JMS destination listener for EMS watch sessions that routes messages either through an
 * EMSAdminMessageFilter or straight to an EMSMessageListener. start chooses the path by whether a
 * selector was given; the browsing methods delegate to whichever path is active. close shuts down
 * the admin filter and consumer, then the base listener, then stops and closes the connection
 * passed in.
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.a3.jms.destination.v110.JMSDestinationListener;
import com.talnoro.a3.jms.utils.JMSMessageDecompiler;
import com.talnoro.tibco.nls.GHMessages;

import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.jms.Message;
import javax.jms.MessageConsumer;

public class EMSWatchDestinationListener extends JMSDestinationListener{

	private EMSAdminMessageFilter emsAdminMessageFilter;
	private MessageConsumer adminConsumer;
	private final String filter;
	
	public EMSWatchDestinationListener(EMSDestinationTransport transport, Destination destination, String messageSelector,
			Connection connection, TransportListener messageRouter, JMSMessageDecompiler decompiler, boolean transacted,
			int acknowledgeMode, boolean durable, String subscriberName) throws JMSException {
		super(transport, destination, messageSelector, connection, messageRouter, decompiler, transacted,
				acknowledgeMode, durable, subscriberName);
		// keep the selector for the admin filter; the consumer itself is created unfiltered
		filter = m_filter;
		m_filter = "";

	}

	public void start() throws JMSException{
		try{
			// The message listener is created on both paths because onFilterMessage forwards
			// filtered messages to it.
			m_jmsMessageListener = new EMSMessageListener(m_transport.getID(), m_destination, m_clientListener, m_decompiler, m_transport.getJMSResourceFactory());
			if(isFilter()){
				// On the filter path the admin filter receives the unfiltered consumer's messages
				// and applies the kept selector itself.
				adminConsumer = createConsumer();
				emsAdminMessageFilter = getEMSFilterListener(filter);
				adminConsumer.setMessageListener(emsAdminMessageFilter);
			}else{
				createConsumer();
				m_consumer.setMessageListener(m_jmsMessageListener);
			}
		}catch(JMSSecurityException e){
			// The original exception is replaced by a message naming the admin-user requirement;
			// its cause is not attached.
			throw new JMSSecurityException("The Transport Connection or Watch settings user is not an admin user");
		}
	}
	
	private EMSAdminMessageFilter getEMSFilterListener(String filter)throws JMSException{
		EMSAdminMessageFilter emsAdminMessageFilter = new EMSAdminMessageFilter((EMSWatchMessageDecompiler)m_decompiler, filter, m_connection, this);
		return emsAdminMessageFilter;
	}
	
	private boolean isFilter(){
		// Any non-null, non-empty selector counts as a filter.
		return filter != null && !"".equals(filter) ? true : false;
	}
	
	EMSDestinationTransport getTransport(){
		return (EMSDestinationTransport)m_transport;
	}

	/**
	 * The admin filter is given this listener when it is built, and this method passes messages on
	 * to the message listener's onFilterMessage.
	 */
	public void onFilterMessage(javax.jms.Message filterMessage){
		((EMSMessageListener)m_jmsMessageListener).onFilterMessage(filterMessage);
	}

	@Override
	public void close() {
		// Each close step has its own try block, so one failure is logged and does not stop the
		// later steps; the listener is detached before the consumer closes.
		if(isFilter()){
			if(emsAdminMessageFilter != null){
				try{
					emsAdminMessageFilter.close();
				}catch(Exception e){
					Logger.getLogger(EMSWatchDestinationListener.class.getName()).warning("Failed to close EMS admin message filter: " + e.getMessage());
				}
			}
			if(adminConsumer != null){
				try{
					adminConsumer.setMessageListener(null);
					adminConsumer.close();
				}catch(Exception e){
					Logger.getLogger(EMSWatchDestinationListener.class.getName()).warning("Failed to close EMS admin message consumer: " + e.getMessage());
				}
			}
		}
		super.close();
		
		try{
			// This listener stops and closes the connection given to its constructor, so the
			// connection ends together with the listener.
			m_connection.stop();
		}catch(Exception e){
			Logger.getLogger(EMSWatchDestinationListener.class.getName()).warning("Failed to close EMS watch connection: " + e.getMessage());
		}
		try{
			m_connection.close();
		}catch(Exception e){
			Logger.getLogger(EMSWatchDestinationListener.class.getName()).warning("Failed to close EMS watch connection: " + e.getMessage());
		}
		
	}

	public boolean isBrowsing() {
		// On the filter path this needs start to have created the admin filter first.
		return isFilter() ? emsAdminMessageFilter.isBrowsing() : ((EMSMessageListener)m_jmsMessageListener).isBrowsing();
	}

	protected void handleBrowsedMessage(Message message) {
		if(isFilter()){
			emsAdminMessageFilter.onAcknowledgedMessage(message);
		}else{
			((EMSMessageListener)m_jmsMessageListener).onAcknowledgedMessage(message);
		}
	}

	public void stopBrowsing() {
		if(isFilter()){
			emsAdminMessageFilter.stopBrowsing();
		}else{
			((EMSMessageListener)m_jmsMessageListener).stopBrowsing();
		}
	}

	public void handleException(JMSException jmsException) {
		// The exception's message is appended to the localized prefix and sent to the client
		// listener as a TransportEvent tagged with the transport's ID.
		TransportEvent message = new TransportEvent(this,
				GHMessages.EMSWatchDestinationListener_msgNotProcessed + jmsException.getMessage(), getTransport().getID());
		m_clientListener.onMessage(message);
	}

}

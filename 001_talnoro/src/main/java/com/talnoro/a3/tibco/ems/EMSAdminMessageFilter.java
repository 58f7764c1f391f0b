package com.talnoro.a3.tibco.ems;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TemporaryQueue;

/**
 * Filters EMS admin (monitor) messages with a JMS selector by copying each one onto a private
 * temporary queue whose consumer uses that selector. A copy that comes back has matched, and the
 * stored original is passed to the listener. Until stopBrowsing, arrivals are only buffered.
 */
public class EMSAdminMessageFilter implements MessageListener{

	
	private final static String EMS_ADMIN_MESSAGE_KEY = "$ems.admin.message.key"; //$NON-NLS-1$
	private final MessageProducer tmpProducer;
	private final MessageConsumer tmpConsumer;
	private final Map<String, Message> messageMap = new HashMap<String, Message>();
	private final Collection<Message> browseableMessages = new HashSet<Message>();
	private final Object browseMutex = new Object();
	private final Object sequenceMutex = new Object();
	private final EMSWatchDestinationListener emsDestinationListener;
	private long sequenceId = 0;
	private long lastSequence = 0;
	private final Session session;
	private final TemporaryQueue tmpQueue;
	private boolean isBrowsing;
	/**
	 * The consumer's selector is the filter. Only copies sent to tmpQueue that match it are ever
	 * delivered back. The listener is attached last, so every field is set before the first
	 * callback.
	 */
	public EMSAdminMessageFilter(EMSWatchMessageDecompiler decompiler, String filter, Connection connection, EMSWatchDestinationListener emsListener) throws JMSException {
		
		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		
		tmpQueue = session.createTemporaryQueue();
		
		tmpProducer = session.createProducer(tmpQueue);
		tmpConsumer = session.createConsumer(tmpQueue, filter);
		emsDestinationListener = emsListener;
		isBrowsing = true;
		tmpConsumer.setMessageListener(this);
		
		
	}

	/**
	 * this method receives ems control messages and manipulates them for proforming jms filtering
	 */
	public void onMessage(final Message emsMessage) {
		
		//we must acknowledge the message
		try {
			// A failed acknowledge is only printed, and the message is still processed.
			emsMessage.acknowledge();
		} catch (JMSException e) {
			e.printStackTrace();
		}
		
		onAcknowledgedMessage(emsMessage);
	}

	protected void onAcknowledgedMessage(final Message emsMessage) {

		if (X_bufferWhileBrowsing(emsMessage)){
			
			// buffered for the replay in stopBrowsing
			
		} else {
		
			try {
				// A set key means this is one of our own copies that passed the selector. No key
				// means a new admin message that still has to be tested.
				final String key = getKeyfromProperty(emsMessage.getStringProperty(EMS_ADMIN_MESSAGE_KEY));
				if (key == null){
				
					final Message jmsMessage = EMSWatchMessageDecompiler.extractJMSMessage(emsMessage);
					final String id = Long.toString(incrementSequenceId());
					
					// The original is stored before the copy is sent, so the returning copy can
					// always find it.
					messageMap.put(id, jmsMessage);
					
					//copy the message - its hard to extend the concrete implementation of the message
					//in any case - as the concrete type is not exposed to us we have to do this
					Message createMessage = session.createMessage();
					
					// Only headers and properties are copied onto a body-less message. This is
					// enough because selectors match only headers and properties.
					createMessage.setJMSCorrelationID(jmsMessage.getJMSCorrelationID());
					createMessage.setJMSDeliveryMode(jmsMessage.getJMSDeliveryMode());
					createMessage.setJMSDestination(jmsMessage.getJMSDestination());
					createMessage.setJMSExpiration(jmsMessage.getJMSExpiration());
					createMessage.setJMSMessageID(jmsMessage.getJMSMessageID());
					createMessage.setJMSPriority(jmsMessage.getJMSPriority());
					createMessage.setJMSRedelivered(jmsMessage.getJMSRedelivered());
					createMessage.setJMSReplyTo(jmsMessage.getJMSReplyTo());
					createMessage.setJMSTimestamp(jmsMessage.getJMSTimestamp());
					createMessage.setJMSType(jmsMessage.getJMSType());
					
					Enumeration propertyNames = jmsMessage.getPropertyNames();
					
					while (propertyNames != null && propertyNames.hasMoreElements()){
						
						String propertyName = (String) propertyNames.nextElement();
						Object objectProperty = jmsMessage.getObjectProperty(propertyName);
						createMessage.setObjectProperty(propertyName, objectProperty);
					}
					
					// This is set after the property loop, so it overrides any key property
					// carried over from the source.
					createMessage.setStringProperty(EMS_ADMIN_MESSAGE_KEY,id);
									
					
					tmpProducer.send(createMessage);
					
				} else {
				
					Message filterMessage = messageMap.get(key);
					
					// Copies that fail the selector never return. Their originals are dropped when
					// any later id comes back. Example: lastSequence 3 and key "7" remove ids 3 to
					// 7.
					removeUnfilteredMessages(key);
	
					if (filterMessage != null){
						emsDestinationListener.onFilterMessage(filterMessage);
					}
					
				}
				
			
			} catch (JMSException e) {
				
				emsDestinationListener.handleException(e);
				
			} 
		
		}
					
		
		
	}

	/**
	 * Tests the flag and buffers the message under one lock, so no message is added during or
	 * after the replay in stopBrowsing and then never delivered.
	 */
	private boolean X_bufferWhileBrowsing(final Message emsMessage) {
		synchronized (browseMutex) {
			if (isBrowsing) {
				browseableMessages.add(emsMessage);
			}
			return isBrowsing;
		}
	}

	protected boolean isBrowsing() {
		
		synchronized (browseMutex) {
			return isBrowsing;
		}
	}
	
	/**
	 * The flag is cleared before the replay so replayed messages take the filtering branch.
	 * Re-adding them to browseableMessages while iterating it would throw. Holding browseMutex
	 * makes concurrent onMessage calls wait in X_bufferWhileBrowsing until the replay ends. HashSet replay
	 * order is not arrival order.
	 */
	protected void stopBrowsing(){
		
		synchronized (browseMutex) {
			isBrowsing = false;
			
			for (Message m : browseableMessages) {
				onAcknowledgedMessage(m);
			}
		}
	}

	private String getKeyfromProperty(final String sequenceNumberProperty) {
		
		if (sequenceNumberProperty == null){
			return null;
		}
		
		return sequenceNumberProperty;
	}

	/**
	 * Returns the value before incrementing, so the first id is 0.
	 */
	private long incrementSequenceId(){
		
		synchronized(sequenceMutex){
		
			return sequenceId++;
		}
	}

	private void removeUnfilteredMessages(String key) {
		
		synchronized(sequenceMutex){
	
			// A non-numeric key throws NumberFormatException, which the JMSException handler in
			// onAcknowledgedMessage does not catch.
			final long currentSequence = Long.parseLong(key);
			
			for (long i = lastSequence; i <= currentSequence; i++) {
								
				 messageMap.remove(Long.toString(i));
			}
			
			lastSequence = currentSequence;

		}	
	}

	/**
	 * Each step has its own try, so one failure does not stop the later cleanup. The consumer is
	 * closed before the temporary queue is deleted, because JMS refuses to delete a temporary
	 * queue that still has consumers.
	 */
	public void close() throws JMSException{
		
		try{

			tmpConsumer.setMessageListener(null);
			tmpConsumer.close();
			
		} catch (Exception e) {
			
			Logger.getLogger(EMSAdminMessageFilter.class.getName()).warning("Failed to close EMS tmp consumer: " + e.getMessage()); //$NON-NLS-1$
		}
		
		try{
		
			tmpProducer.close();
			
		} catch (Exception e) {
			
			Logger.getLogger(EMSAdminMessageFilter.class.getName()).warning("Failed to close EMS tmp producer: " + e.getMessage()); //$NON-NLS-1$
		}
		
		try{
		
			tmpQueue.delete();
			
		} catch (Exception e) {
			
			Logger.getLogger(EMSAdminMessageFilter.class.getName()).warning("Failed to delete EMS tmp queue: " + e.getMessage()); //$NON-NLS-1$
		}
		
		try {
		
			session.close();
			
		} catch (Exception e) {
			
			Logger.getLogger(EMSAdminMessageFilter.class.getName()).warning("Failed to close EMS tmp session: " + e.getMessage()); //$NON-NLS-1$
		}
	}

	
}

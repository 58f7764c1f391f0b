/*
 * Receives JMS messages and holds them while in browsing mode, then filters them by JMS message ID
 * before queuing a TransportEvent for the client listener. onMessage acknowledges a message and
 * forwards it to onAcknowledgedMessage, which buffers it while browsing and otherwise calls
 * onFilterMessage. stopBrowsing ends the buffering and replays the buffer in arrival order, with
 * m_browseMutex guarding the flag and the buffer.
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.a3core.A3Core;
import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.a3.jms.IDestinationTypeResolver;
import com.talnoro.a3.jms.utils.JMSMessageDecompiler;
import com.talnoro.a3.jms.utils.JMSMessageListener;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.utils.GHDate;
import com.talnoro.utils.throwable.GHException;
import com.tibco.tibjms.Tibjms;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;

/**
 * This message listener implements extra functionality that allows us to
 * browse the current destination and filter out those messages that were
 * part of the current destination.
 */
public class EMSMessageListener extends JMSMessageListener {

    /**
     * Messages received while browsing, kept in arrival order; equal messages are stored once.
     */
    private final Collection<Message> m_browseableMessages = new LinkedHashSet<Message>();

    /**
     * IDs already delivered by this listener; onFilterMessage drops a message whose ID is already
     * here.
     */
    private final Collection<String> m_messageIds = Collections.synchronizedCollection(new HashSet<String>());
    private final Object m_browseMutex = new Object();

    /**
     * Starts true, so every message is buffered until stopBrowsing is called.
     */
    private boolean m_browsing = true;

    public EMSMessageListener(
            final String transportID,
            final Destination destination,
            final TransportListener listener,
            final JMSMessageDecompiler decompiler,
            final IDestinationTypeResolver typeResolver)
    throws IllegalArgumentException {
        super(transportID, destination, listener, decompiler, typeResolver);
    }

    public void onFilterMessage(Message message) {
        // get this ASAP so we don't overestimate too much.
        final long rcvdTimestamp = System.currentTimeMillis();

        String id = null;
        try {
            id = message.getJMSMessageID();
            //some tibco messages are map messages, so get the sent message embedded in the map message for those messages
            if(id == null && message instanceof MapMessage){
                final byte[] bytes = ((MapMessage)message).getBytes("message_bytes");
                if(bytes != null){
                    final Message m = Tibjms.createFromBytes(bytes);
                    if(m != null){
                        id = m.getJMSMessageID();
                    }
                }
            }
        } catch (final JMSException e) {
        }

        // A null id is always delivered and never filtered out. Example: two messages with ID
        // "ID:7" arrive after browsing stops; the first is queued and its ID recorded, and the
        // second is skipped.
        if(!m_messageIds.contains(id) || id == null){
            TransportEvent tme = null;
            A3Message newA3Message = null;
            try {
                newA3Message = m_decompiler.decompileJMSMessage(message);
                if (newA3Message == null) tme = new TransportEvent(this, GHMessages.EMSMessageListener_returnNullMsg, m_transportID);
                else {
                    try {
                        Destination replyDestination = message.getJMSReplyTo();
                        if (replyDestination != null) newA3Message.addProperty("replyDestination", replyDestination);
                    } catch (JMSException e) {
                        //ignore
                    }
                    // rcvdTimestamp is the time taken on entry, before the ID lookup and the
                    // conversion.
                    newA3Message.getHeader().add(new MessageField("rcvdTimestamp", GHDate.createDateTime(rcvdTimestamp), NativeTypes.DATETIME.getType()));
                    tme = new TransportEvent(this, newA3Message, m_transportID);
                }
            } catch (GHException e) {
                // A conversion failure still produces an event, carrying the error text, so the
                // client listener is told of it.
                tme = new TransportEvent(this, GHMessages.EMSMessageListener_msgNotDecompiled1 + e.getMessage(), m_transportID);
            }

            // Add the message back to the A3 system
            A3Core.getRunnableTaskQueue().addTask(new JMSMessageListener.CallbackCaller(this, tme));

            // The ID is recorded after queuing, whether the event holds a message or an error.
            m_messageIds.add(id);
        }
    }

    protected boolean isBrowsing(){
        synchronized (m_browseMutex) {
            return m_browsing;
        }
    }

    protected void stopBrowsing(){
        synchronized (m_browseMutex) {
            m_browsing = false;
            // The replay runs with the mutex held, so a message that arrives during the replay
            // waits in onAcknowledgedMessage and is handled after all the buffered ones.
            for (final Message message : m_browseableMessages) {
                onAcknowledgedMessage(message);
            }
        }
    }

    @Override
    public void onMessage(final Message message) {
        try {
            // The message is acknowledged first and failures are ignored, so it is processed even
            // if the acknowledgement failed.
            message.acknowledge();
        } catch (final JMSException e1) {
        }

        onAcknowledgedMessage(message);
    }

    public void onAcknowledgedMessage(final Message message){
        synchronized (m_browseMutex) {
            // isBrowsing re-enters the same mutex, which Java monitors allow; once browsing has
            // stopped, onFilterMessage runs outside the lock.
            if(isBrowsing()){
                m_browseableMessages.add(message);
                return;
            }
        }
        onFilterMessage(message);
    }

}

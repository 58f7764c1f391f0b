package com.talnoro.a3.smartSockets;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.type.NativeTypes;
import com.talnoro.utils.GHDate;
import com.talnoro.utils.throwable.GHException;
import com.smartsockets.TipcDefaultCb;
import com.smartsockets.TipcMsg;
import com.smartsockets.TipcProcessCb;

/**
 * Listener implementation. This listener will decompile smartSocket message and deliver it to
 * registered <code>TransportListener</code> instance.
 *
 */
class SSMessageListener implements TipcProcessCb, TipcDefaultCb {

    private TransportListener       m_listener      = null;
    private final String            m_transportID;
    /**
     * Each listener creates its own formatter.
     */
    MessageFormatter                m_formatter     = new SSMessageFormatter();

    /**
     * Contructor.
     *
     * @param listener <code>TransportListener</code>
     *            object which recives message
     * @throws IllegalArgumentException if listener parameter is null
     */
    public SSMessageListener(TransportListener listener, String transportID) throws IllegalArgumentException {
        // transportID is not checked and may be null.
        if (listener == null)
            throw new IllegalArgumentException("listener parameter must be non-null");
        this.m_transportID = transportID;
        this.m_listener = listener;
    }


    /**
     * Default callback
     */
    public void handle(TipcMsg msg, Object arg) {
        handleMessage( msg);
    }

    /**
     * Process callback
     */
    public void process(TipcMsg msg, Object arg) {
        // Both callback paths share one handler, so a message is treated the same whichever way it
        // arrives.
        handleMessage( msg);
    }


    /**
     * Handle message from server. This function decompiles it into <code>A3Message</code> and
     * inserts received timestamp into headers of message. Message is then delievered to
     * <code>TransportListener</code> instance.
     *
     * @param msg
     */
    private void handleMessage( TipcMsg msg) {

        long receivedTime = System.currentTimeMillis();

        A3Message message = null;
        try {
            message = m_formatter.decompile((TipcMsg)msg);
        } catch (GHException e) {
            m_listener.onMessage(new TransportEvent(this, " Failed to decompile SmartSocket message due to exception: " + e.getMessage(),m_transportID));
            return;
        }

        // Insert received timestamp into message header
        message.getHeader().add(new MessageField("rcvdTimestamp", GHDate.createDateTime(receivedTime), NativeTypes.DATETIME.getType()));

        TransportEvent event = new TransportEvent(this, message ,m_transportID);
        m_listener.onMessage(event);
    }

}

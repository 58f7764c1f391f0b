package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.jms.IDestinationTypeResolver;
import com.talnoro.a3.jms.messages.JMSMessageFormatterContext;
import com.talnoro.a3.jms.utils.StaticJMSMessageDecompiler;
import com.talnoro.utils.GHException;
import com.tibco.tibjms.Tibjms;
import com.tibco.tibjms.TibjmsMapMessage;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;

public class StaticEMSMessageDecompiler extends StaticJMSMessageDecompiler implements EMSMessageDecompiler {

    private final boolean m_isWatch;

    public StaticEMSMessageDecompiler(IDestinationTypeResolver typeResolver, String messageType, boolean isWatch, JMSMessageFormatterContext context) {
        super(typeResolver, messageType, context);
        m_isWatch = isWatch;
    }

    @Override
    public A3Message decompileJMSMessage(Message message) throws GHException, JMSException {

        return super.decompileJMSMessage(m_isWatch ? extractJMSMessage(message) : message);
    }

    @Override
    public Message extractJMSMessage(Message message) throws JMSException {

        Message actualMessage = message;

        // Messages that are not EMS map messages, or any message when the flag is off, come back
        // unchanged.
        if (m_isWatch && message instanceof TibjmsMapMessage) {
            final MapMessage adminMessage = (MapMessage) message;
            byte[] messageBytes = adminMessage.getBytes("message_bytes");
            // A map message without the bytes entry keeps the original message.
            if (messageBytes == null) {
                // Not a message watch message so just use the original.
                actualMessage = message;
            } else {
                actualMessage = Tibjms.createFromBytes(messageBytes);
            }
        }

        return actualMessage;
    }

}

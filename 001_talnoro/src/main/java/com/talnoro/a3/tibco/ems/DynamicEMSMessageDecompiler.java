package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.jms.IDestinationTypeResolver;
import com.talnoro.a3.jms.messages.JMSMessageFormatter;
import com.talnoro.a3.jms.messages.JMSMessageFormatterContext;
import com.talnoro.a3.jms.utils.DynamicJMSMessageDecompiler;
import com.talnoro.a3.jms.utils.JMSMessageManager;
import com.talnoro.utils.GHException;
import com.tibco.tibjms.Tibjms;

import javax.jms.JMSException;
import javax.jms.Message;

public class DynamicEMSMessageDecompiler extends DynamicJMSMessageDecompiler implements EMSMessageDecompiler {

    private final boolean isWatch;

    public DynamicEMSMessageDecompiler(IDestinationTypeResolver typeResolver, boolean isWatch, JMSMessageFormatterContext context) {
        super(typeResolver, context);
        this.isWatch = isWatch;
    }
    
    /**
     * Any map message ignores the preferred formatter, including a watch wrapper whose
     * "message_bytes" field is absent.
     */
    @Override
    protected JMSMessageFormatter getFormatter(Message jmsMessage, String preferredFormatter) {

        if (jmsMessage instanceof javax.jms.MapMessage) { // If this message is a map message then override the formatter used and use the map message formatter.
            return JMSMessageManager.getMessageManager().getFormatter("javax.jms.MapMessage"); 
        } else {
            return super.getFormatter(jmsMessage, preferredFormatter);
        }
    }

    /**
     * Extraction runs first so the formatter is chosen from the embedded message's type, not the
     * wrapper's.
     */
    @Override
    public A3Message decompileJMSMessage(final Message message) throws GHException, JMSException {

        // if this is a message watch then extract out the message bytes to build a TibjmsMessage.
        Message actualMessage = extractJMSMessage(message);

        // Pass the message to the super for decompilation.
        return super.decompileJMSMessage(actualMessage == null ? message : actualMessage);
    }

    @Override
    public Message extractJMSMessage(Message message) throws JMSException {

        Message actualMessage = message;

        // Only watch-mode messages implementing MapMessage are inspected; every other message is
        // returned as given.
        if (isWatch && message instanceof javax.jms.MapMessage) {
            final javax.jms.MapMessage adminMessage = (javax.jms.MapMessage) message;
            byte[] messageBytes = adminMessage.getBytes("message_bytes");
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

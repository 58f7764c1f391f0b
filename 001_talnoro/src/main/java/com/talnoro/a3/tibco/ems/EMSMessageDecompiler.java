package com.talnoro.a3.tibco.ems;

import javax.jms.JMSException;
import javax.jms.Message;

/**
 * Decompiler to process EMS messages.
 */
public interface EMSMessageDecompiler {

    /**
     * Extract the actual {@link Message} carried by the given message.
     */
    Message extractJMSMessage(Message message) throws JMSException;
}

/** Stand-in for the host tool's dynamic JMS message decompiler: the preferred formatter when there is one, else the one for the message's class. */
package com.talnoro.a3.jms.utils;

import javax.jms.BytesMessage;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;

import com.talnoro.a3.jms.IDestinationTypeResolver;
import com.talnoro.a3.jms.messages.JMSMessageFormatter;
import com.talnoro.a3.jms.messages.JMSMessageFormatterContext;

public class DynamicJMSMessageDecompiler extends AbstractJMSMessageDecompiler {

	public DynamicJMSMessageDecompiler(IDestinationTypeResolver typeResolver, JMSMessageFormatterContext context) {
		super(typeResolver, context);
	}

	@Override
	protected JMSMessageFormatter getFormatter(Message message, String preferredFormatter) {
		JMSMessageManager manager = JMSMessageManager.getMessageManager();
		if (preferredFormatter != null && manager.getFormatter(preferredFormatter) != null) {
			return manager.getFormatter(preferredFormatter);
		}
		for (Class<?> type : new Class<?>[] {TextMessage.class, MapMessage.class, BytesMessage.class, ObjectMessage.class, Message.class}) {
			if (type.isInstance(message)) {
				return manager.getFormatter(type.getName());
			}
		}
		return null;
	}
}

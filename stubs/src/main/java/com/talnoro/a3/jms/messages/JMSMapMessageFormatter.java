/** Stand-in for the host tool's MapMessage formatter: each body field is one entry of the map. */
package com.talnoro.a3.jms.messages;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Session;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.utils.throwable.GHException;

public class JMSMapMessageFormatter extends JMSMessageFormatter {

	@Override
	public String getMessageType() {
		return "javax.jms.MapMessage";
	}

	@Override
	public Message compileToJMSMessage(Session session, A3Message message, JMSMessageFormatterContext context) throws GHException {
		try {
			MapMessage map = session.createMapMessage();
			if (message.getBody() != null) {
				for (MessageField f : message.getBody()) {
					map.setObject(f.getName(), f.getValue());
				}
			}
			return map;
		} catch (JMSException e) {
			throw wrap(e);
		}
	}

	@Override
	public JMSMessageFormatterDecompilationResult decompileFromJMSMessage(Message message, JMSMessageFormatterContext context) throws GHException {
		if (!(message instanceof MapMessage)) {
			throw new GHException("Not a MapMessage: " + message.getClass().getName());
		}
		try {
			MapMessage map = (MapMessage) message;
			List<MessageField> fields = new ArrayList<MessageField>();
			for (Enumeration<?> names = map.getMapNames(); names.hasMoreElements();) {
				String name = (String) names.nextElement();
				fields.add(new MessageField(name, map.getObject(name)));
			}
			return createResult(fields.toArray(new MessageField[0]));
		} catch (JMSException e) {
			throw wrap(e);
		}
	}
}

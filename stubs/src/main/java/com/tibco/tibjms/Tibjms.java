/** Stand-in for TIBCO EMS' Tibjms utility class: turns a message serialized by the stand-in EMS server (OpenWire form, as found in the "message_bytes" of a $sys.monitor message) back into a javax.jms message. */
package com.tibco.tibjms;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.activemq.command.ActiveMQDestination;
import org.apache.activemq.command.ActiveMQMapMessage;
import org.apache.activemq.command.ActiveMQMessage;
import org.apache.activemq.command.ActiveMQObjectMessage;
import org.apache.activemq.openwire.OpenWireFormat;
import org.apache.activemq.util.ByteSequence;

public class Tibjms {
	private static final OpenWireFormat s_wireFormat = new OpenWireFormat();

	/** Returns the message held in bytes, read-only as a received one, or null when the bytes hold none. */
	public static Message createFromBytes(byte[] bytes) {
		try {
			Object o = s_wireFormat.unmarshal(new ByteSequence(bytes));
			if (!(o instanceof ActiveMQMessage)) {
				return null;
			}
			ActiveMQMessage m = (ActiveMQMessage) o;
			m.setReadOnlyBody(true);
			m.setReadOnlyProperties(true);
			if (m instanceof ActiveMQObjectMessage) {
				((ActiveMQObjectMessage) m).setTrustAllPackages(true);
			}
			return toEms(m);
		} catch (IOException | RuntimeException | JMSException e) {
			return null;
		}
	}

	/** The server's side of createFromBytes. */
	static byte[] toBytes(org.apache.activemq.command.Message message) throws IOException {
		org.apache.activemq.command.Message copy = message.copy();
		copy.beforeMarshall(s_wireFormat);
		return s_wireFormat.marshal(copy).toArray();
	}

	/** Gives a received message EMS types: a named reply-to becomes a TibjmsQueue or TibjmsTopic, a map message a TibjmsMapMessage. */
	static Message toEms(ActiveMQMessage m) throws JMSException {
		ActiveMQDestination replyTo = m.getReplyTo();
		if (replyTo != null && !replyTo.isTemporary() && !(replyTo instanceof TibjmsDestination)) {
			m.setReplyTo(replyTo.isQueue() ? new TibjmsQueue(replyTo.getPhysicalName()) : new TibjmsTopic(replyTo.getPhysicalName()));
		}
		if (!(m instanceof ActiveMQMapMessage) || m instanceof TibjmsMapMessage) {
			return m;
		}
		try {
			TibjmsMapMessage map = new TibjmsMapMessage();
			((ActiveMQMapMessage) m).storeContent();
			Method copy = org.apache.activemq.command.Message.class.getDeclaredMethod("copy", org.apache.activemq.command.Message.class);
			copy.setAccessible(true);
			copy.invoke(m, map);
			return map;
		} catch (ReflectiveOperationException e) {
			throw new JMSException(e.toString());
		}
	}
}

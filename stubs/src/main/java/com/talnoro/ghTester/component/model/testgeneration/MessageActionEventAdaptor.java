package com.talnoro.ghTester.component.model.testgeneration;

/**
 * Stand-in for the host tool's mapping of a JMS binding's message type (as a WSDL binding or a
 * service agent names it) to the JMS message class its dynamic formatter handles.
 */
public final class MessageActionEventAdaptor {

	private MessageActionEventAdaptor() {
	}

	/** The JMS message class name, or null for a message type the host does not know. */
	public static String getDynamicFormatterForJMSBindingMessageType(String messageType) {
		if ("Text".equals(messageType) || "XML Text".equals(messageType) || "Simple".equals(messageType)) {
			return "javax.jms.TextMessage";
		} else if ("Bytes".equals(messageType)) {
			return "javax.jms.BytesMessage";
		} else if ("Map".equals(messageType)) {
			return "javax.jms.MapMessage";
		} else if ("Object".equals(messageType) || "Object Ref".equals(messageType)) {
			return "javax.jms.ObjectMessage";
		} else if ("Stream".equals(messageType)) {
			return "javax.jms.StreamMessage";
		}
		return null;
	}
}

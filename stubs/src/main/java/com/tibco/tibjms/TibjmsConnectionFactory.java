/**
 * Stand-in for TIBCO EMS' TibjmsConnectionFactory: a javax.jms connection factory (queue and topic) for the
 * stand-in EMS server at an EMS URL ("tcp://host:port", port 7222 when left out; a comma list is tried in order).
 * Received messages carry EMS types (see Tibjms.toEms) and temporary destinations are named "$TMP$.…".
 */
package com.tibco.tibjms;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.naming.Context;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.MessageTransformer;
import org.apache.activemq.command.ActiveMQMessage;

public class TibjmsConnectionFactory extends ActiveMQConnectionFactory {
	private final String m_url;

	/** env may give the user and password under Context.SECURITY_PRINCIPAL and SECURITY_CREDENTIALS. */
	public TibjmsConnectionFactory(String url, String clientID, Map env) {
		super(X_brokerURL(url));
		m_url = url;
		if (clientID != null && !clientID.trim().isEmpty()) {
			setClientID(clientID);
		}
		if (env != null && env.get(Context.SECURITY_PRINCIPAL) != null) {
			setUserName(env.get(Context.SECURITY_PRINCIPAL).toString());
			setPassword(env.get(Context.SECURITY_CREDENTIALS) == null ? null : env.get(Context.SECURITY_CREDENTIALS).toString());
		}
		setTrustAllPackages(true);
		setConnectionIDPrefix("$TMP$.");
		setTransformer(new MessageTransformer() {
			@Override
			public Message producerTransform(Session session, MessageProducer producer, Message message) {
				return message;
			}

			@Override
			public Message consumerTransform(Session session, MessageConsumer consumer, Message message) throws JMSException {
				return message instanceof ActiveMQMessage ? Tibjms.toEms((ActiveMQMessage) message) : message;
			}
		});
	}

	/** SSL is not offered by the stand-in server: accepted and ignored. */
	public void setSSLPassword(String password) {
	}

	/** SSL is not offered by the stand-in server: accepted and ignored. */
	public void setSSLIdentity(String identity) {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[;URL=" + m_url + ";clientID=" + getClientID() + ";]";
	}

	private static String X_brokerURL(String url) {
		List<String> urls = new ArrayList<String>();
		for (String u : String.valueOf(url).split(",")) {
			u = u.trim();
			urls.add(u.matches(".*:\\d+$") ? u : u + ":" + TibjmsServer.DEFAULT_PORT);
		}
		if (urls.size() == 1) {
			return urls.get(0);
		}
		return "failover:(" + String.join(",", urls) + ")?randomize=false&startupMaxReconnectAttempts=0&maxReconnectAttempts=0";
	}
}

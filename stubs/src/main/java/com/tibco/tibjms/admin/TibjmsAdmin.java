/**
 * Stand-in for TIBCO EMS' TibjmsAdmin: the admin API of a stand-in EMS server (TibjmsServer) at an EMS URL. Each
 * question is a request on the server's queue $sys.admin over a connection of its own, made with the given user and
 * password (which the server checks once it has users); the server answers from its live broker (see answer).
 */
package com.tibco.tibjms.admin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TemporaryQueue;

import org.apache.activemq.broker.region.Destination;
import org.apache.activemq.broker.region.Queue;
import org.apache.activemq.broker.region.Topic;
import org.apache.activemq.network.NetworkConnector;

import com.tibco.tibjms.TibjmsConnectionFactory;
import com.tibco.tibjms.TibjmsServer;

public class TibjmsAdmin {
	/** Milliseconds to wait for an answer. */
	private static final long TIMEOUT = 10000;

	private final String m_url;
	private final String m_userName;
	private final String m_password;

	public TibjmsAdmin(String url, String userName, String password) throws TibjmsAdminException {
		m_url = url;
		m_userName = userName;
		m_password = password;
		X_ask(null);
	}

	public ServerInfo getInfo() throws TibjmsAdminException {
		return (ServerInfo) X_ask("info");
	}

	public QueueInfo[] getQueues() throws TibjmsAdminException {
		return (QueueInfo[]) X_ask("queues");
	}

	public TopicInfo[] getTopics() throws TibjmsAdminException {
		return (TopicInfo[]) X_ask("topics");
	}

	public RouteInfo[] getRoutes() throws TibjmsAdminException {
		return (RouteInfo[]) X_ask("routes");
	}

	/** Nothing to release: each question has a connection of its own, closed once it is answered. */
	public void close() throws TibjmsAdminException {
	}

	/** The server's side: its answer to a request ("info", "queues", "topics" or "routes"). */
	public static Serializable answer(TibjmsServer server, String request) {
		List<QueueInfo> queues = new ArrayList<QueueInfo>();
		List<TopicInfo> topics = new ArrayList<TopicInfo>();
		for (Destination d : server.getDestinations()) {
			if (d instanceof Queue) {
				queues.add(new QueueInfo(server, (Queue) d));
			} else if (d instanceof Topic) {
				topics.add(new TopicInfo(server, (Topic) d));
			}
		}
		List<RouteInfo> routes = new ArrayList<RouteInfo>();
		for (Map.Entry<NetworkConnector, String> route : server.getRoutes().entrySet()) {
			routes.add(new RouteInfo(server, route.getKey(), route.getValue()));
		}
		switch (String.valueOf(request)) {
		case "queues":
			return queues.toArray(new QueueInfo[0]);
		case "topics":
			return topics.toArray(new TopicInfo[0]);
		case "routes":
			return routes.toArray(new RouteInfo[0]);
		default:
			return new ServerInfo(server, queues.toArray(new QueueInfo[0]), topics.toArray(new TopicInfo[0]));
		}
	}

	/** The server's answer to the request; a null request only checks that the server takes the connection. */
	private Object X_ask(String request) throws TibjmsAdminException {
		TibjmsConnectionFactory factory = new TibjmsConnectionFactory(m_url, null, null);
		// the reply queue's name starts with the connection's: the server lists no $sys.* queue
		factory.setConnectionIDPrefix(TibjmsServer.ADMIN_QUEUE + ".");
		Connection connection = null;
		try {
			connection = factory.createConnection(m_userName, m_password);
			connection.start();
			if (request == null) {
				return null;
			}
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			TemporaryQueue replies = session.createTemporaryQueue();
			MessageConsumer answers = session.createConsumer(replies);
			Message question = session.createMessage();
			question.setStringProperty("request", request);
			question.setJMSReplyTo(replies);
			session.createProducer(session.createQueue(TibjmsServer.ADMIN_QUEUE)).send(question, DeliveryMode.NON_PERSISTENT, Message.DEFAULT_PRIORITY, 0);
			Message answer = answers.receive(TIMEOUT);
			if (!(answer instanceof ObjectMessage)) {
				throw new TibjmsAdminException("No answer from the server at " + m_url);
			}
			return ((ObjectMessage) answer).getObject();
		} catch (JMSException e) {
			throw new TibjmsAdminException("Failed to connect to the server at " + m_url + ": " + e.getMessage());
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (JMSException e) {
					// the server has gone
				}
			}
		}
	}
}

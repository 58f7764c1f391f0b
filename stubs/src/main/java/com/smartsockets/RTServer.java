/**
 * Stand-in for TIBCO SmartSockets' RTServer: a server inside this JVM that TipcSrv connections
 * reach by name, with no network. A name is written as in "ss.server_names"
 * ([start_*:][protocol:]host[:port], or just a port); "_node", "localhost", "127.0.0.1" and this
 * node's name are the same host. A connection only succeeds while the server is started. It routes
 * each flushed message to the connections of the sender's project. Run it by hand with
 * "RTServer name [username password]"; given credentials, it refuses connections without them.
 */
package com.smartsockets;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;

public class RTServer {

	private static final Map<String, RTServer> m_running = new ConcurrentHashMap<String, RTServer>();

	private final String m_key;
	private final String m_username;
	private final String m_password;
	private final Set<TipcSrv> m_connections = new CopyOnWriteArraySet<TipcSrv>();

	public RTServer(String name) {
		this(name, null, null);
	}

	public RTServer(String name, String username, String password) {
		m_key = key(name);
		if (m_key == null) {
			throw new IllegalArgumentException("not a server name: " + name);
		}
		m_username = username;
		m_password = password;
	}

	public void start() {
		if (m_running.putIfAbsent(m_key, this) != null) {
			throw new IllegalStateException("an RTServer already runs as " + m_key);
		}
	}

	/** Stops the server; its connections are lost. */
	public void stop() {
		m_running.remove(m_key, this);
		for (TipcSrv connection : m_connections) {
			connection.closed();
		}
		m_connections.clear();
	}

	static RTServer find(String name) {
		String key = key(name);
		return key == null ? null : m_running.get(key);
	}

	boolean connect(TipcSrv connection, String username, String password) {
		if (m_running.get(m_key) != this) {
			return false;
		}
		if (m_username != null && !(m_username.equals(username) && m_password.equals(password))) {
			return false;
		}
		m_connections.add(connection);
		return true;
	}

	void disconnect(TipcSrv connection) {
		m_connections.remove(connection);
	}

	void route(TipcSrv from, TipcMsg msg) {
		String project = from.getProject();
		for (TipcSrv connection : m_connections) {
			if (project == null ? connection.getProject() == null : project.equals(connection.getProject())) {
				connection.deliver(msg);
			}
		}
	}

	/** "protocol:host:port" with a local host written "_node", or null when the name is not valid. */
	static String key(String name) {
		if (name == null) {
			return null;
		}
		String s = name.toLowerCase().trim();
		if (s.startsWith("start_")) {
			s = s.substring(s.indexOf(':') + 1);
		}
		String[] tokens = s.split(":");
		String protocol = "tcp";
		String host;
		String port = null;
		if (tokens.length == 1) {
			host = tokens[0];
			if (host.matches("[0-9]+")) {
				port = host;
				host = "_node";
			}
		} else if (tokens.length == 2) {
			protocol = tokens[0];
			host = tokens[1];
		} else if (tokens.length == 3) {
			protocol = tokens[0];
			host = tokens[1];
			port = tokens[2];
		} else {
			return null;
		}
		String defaultPort = LinkFactory.getDefaultAddress(protocol);
		if (defaultPort == null || host.isEmpty()) {
			return null;
		}
		if (port == null) {
			port = defaultPort;
		}
		if (host.equals("localhost") || host.equals("127.0.0.1") || host.equalsIgnoreCase(Tut.getNode())) {
			host = "_node";
		}
		return protocol + ":" + host + ":" + port;
	}

	public static void main(String[] args) throws InterruptedException {
		String name = args.length > 0 ? args[0] : "_node";
		final RTServer server = args.length > 2 ? new RTServer(name, args[1], args[2]) : new RTServer(name);
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("RTServer running as " + server.m_key);
		new CountDownLatch(1).await();
	}
}

/**
 * Stand-in for TIBCO's repository server: serves local repositories (project folders with
 * vcrepo.dat, or .dat files), each under an instance name, on the Rendezvous stand-in's bus of an
 * RV service, network and daemon (the bus is in-process, so no socket is opened).
 *
 * - Discovery: on "com.tibco.repo.instance_discovery.request" (or the subject given), a message
 *   with op=1 and a reply subject gets one reply per instance: op=2 and "pairs", a message of
 *   instanceName, displayName (the repository's, else the instance name), serverName and
 *   requestSubjectPrefix.
 * - Reading: on "PREFIX.request" (PREFIX "com.tibco.repo" unless given), a message with op=3 and
 *   the instanceName of a served instance gets op=4 and "data", the repository's whole "generic"
 *   export (see RepoClient), read from disk for each request; "error" instead when it cannot be
 *   read. Requests for other instances are left to other servers. RepoFactory.newClient sends
 *   these for a "tibcr@INSTANCE" URL.
 *
 * main: RepoServer [-name SERVER] [-service S] [-network N] [-daemon D] INSTANCE=LOCATION...
 */
package com.tibco.repo;

import com.tibco.infra.repository.RepoClient;
import com.tibco.infra.repository.RepoException;
import com.tibco.infra.repository.RepoFactory;
import com.tibco.tibrv.TibrvDispatcher;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvRvdTransport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RepoServer {
	public static final String DISCOVERY_SUBJECT = "com.tibco.repo.instance_discovery.request";
	public static final String DEFAULT_PREFIX = "com.tibco.repo";

	private final String m_serverName;
	private final String m_prefix;
	private final Map<String, File> m_instances = new LinkedHashMap<String, File>();
	private final TibrvRvdTransport m_transport;
	private final TibrvQueue m_queue = new TibrvQueue();

	/**
	 * Starts answering at once on the bus of service, network and daemon (null for the defaults).
	 */
	public RepoServer(String serverName, String service, String network, String daemon) throws TibrvException {
		this(serverName, service, network, daemon, DISCOVERY_SUBJECT, DEFAULT_PREFIX);
	}

	public RepoServer(String serverName, String service, String network, String daemon, String discoverySubject, String prefix) throws TibrvException {
		m_serverName = serverName;
		m_prefix = prefix;
		m_transport = new TibrvRvdTransport(service, network, daemon);
		new TibrvListener(m_queue, (listener, msg) -> X_discover(msg), m_transport, discoverySubject, null);
		new TibrvListener(m_queue, (listener, msg) -> X_read(msg), m_transport, prefix + ".request", null);
		new TibrvDispatcher(m_queue);
	}

	/** Serves the repository at location (a folder or a .dat file) as instanceName. */
	public synchronized void addInstance(String instanceName, File location) {
		m_instances.put(instanceName, location);
	}

	public synchronized void removeInstance(String instanceName) {
		m_instances.remove(instanceName);
	}

	/** Stops answering. */
	public void stop() {
		m_transport.destroy();
		m_queue.destroy();
	}

	private void X_discover(TibrvMsg request) {
		try {
			if (!Integer.valueOf(1).equals(request.get("op")) || request.getReplySubject() == null) {
				return;
			}
			for (Map.Entry<String, File> instance : X_instances().entrySet()) {
				String displayName = instance.getKey();
				try {
					RepoClient client = RepoFactory.newClient(instance.getValue().getPath());
					if (client.getInstanceInfo().getProperty("displayName") != null) {
						displayName = client.getInstanceInfo().getProperty("displayName");
					}
					client.destroy();
				} catch (RepoException e) {
					// still served: a read request will report what is wrong with it
				}
				TibrvMsg pairs = new TibrvMsg();
				pairs.add("instanceName", instance.getKey());
				pairs.add("displayName", displayName);
				pairs.add("serverName", m_serverName);
				pairs.add("requestSubjectPrefix", m_prefix);
				TibrvMsg reply = new TibrvMsg();
				reply.add("op", Integer.valueOf(2));
				reply.add("pairs", pairs);
				m_transport.sendReply(reply, request);
			}
		} catch (TibrvException e) {
			System.err.println("Repository server " + m_serverName + ": " + e.getMessage());
		}
	}

	private void X_read(TibrvMsg request) {
		try {
			File location = X_instances().get(request.get("instanceName"));
			if (!Integer.valueOf(3).equals(request.get("op")) || request.getReplySubject() == null || location == null) {
				return;
			}
			TibrvMsg reply = new TibrvMsg();
			reply.add("op", Integer.valueOf(4));
			try {
				RepoClient client = RepoFactory.newClient(location.getPath());
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					client.exportGeneric(out, null);
				} finally {
					client.destroy();
				}
				reply.add("data", out.toByteArray());
			} catch (Exception e) {
				reply.add("error", "Instance " + request.get("instanceName") + " on server " + m_serverName + " cannot be read: " + e.getMessage());
			}
			m_transport.sendReply(reply, request);
		} catch (TibrvException e) {
			System.err.println("Repository server " + m_serverName + ": " + e.getMessage());
		}
	}

	private synchronized Map<String, File> X_instances() {
		return new LinkedHashMap<String, File>(m_instances);
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> options = new LinkedHashMap<String, String>();
		options.put("-name", "RepoServer");
		Map<String, File> instances = new LinkedHashMap<String, File>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].startsWith("-") && i + 1 < args.length) {
				options.put(args[i], args[++i]);
			} else if (args[i].indexOf('=') > 0) {
				instances.put(args[i].substring(0, args[i].indexOf('=')), new File(args[i].substring(args[i].indexOf('=') + 1)));
			} else {
				System.err.println("Usage: RepoServer [-name SERVER] [-service S] [-network N] [-daemon D] INSTANCE=LOCATION...");
				System.exit(2);
			}
		}
		RepoServer server = new RepoServer(options.get("-name"), options.get("-service"), options.get("-network"), options.get("-daemon"));
		for (Map.Entry<String, File> instance : instances.entrySet()) {
			server.addInstance(instance.getKey(), instance.getValue());
		}
		System.out.println("Repository server " + options.get("-name") + " serves " + instances.keySet());
		Thread.currentThread().join();
	}
}

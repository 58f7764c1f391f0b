/**
 * Stand-in for an rvd daemon's outside faces. The daemon answers to the client port that rvd
 * transports name in their daemon parameter ("tcp:7500", "tcp:host:7500", "7500"; blank is 7500)
 * and knows the services of those transports. It counts their traffic on the in-process bus,
 * publishes a host status advisory (_RV.INFO.SYSTEM.HOST.STATUS.&lt;hex IP&gt;) on each of its
 * services every period, serves its admin pages /index.html and /services over HTTP on 127.0.0.1,
 * and, on close, tells its transports' listeners _RV.WARN.SYSTEM.RVD.DISCONNECTED.
 * Run by hand: RvdDaemon httpPort [clientPort [advisorySeconds [service[/network] ...]]].
 */
package com.tibco.tibrv;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class RvdDaemon {
	private static final String VERSION = "1.0.0";
	private static final String ADDRESS = "127.0.0.1";
	private static final String STATUS_SUBJECT = "_RV.INFO.SYSTEM.HOST.STATUS.7F000001";
	/** The running daemons, by client port. */
	private static final Map<String, RvdDaemon> RUNNING = new HashMap<String, RvdDaemon>();
	/** Every rvd transport made; a daemon's clients are the valid ones naming its port. */
	private static final List<TibrvRvdTransport> TRANSPORTS = new ArrayList<TibrvRvdTransport>();

	private final String m_clientPort;
	private final HttpServer m_http;
	private final Timer m_timer = new Timer("rvd advisories", true);
	private final long m_startTime = System.currentTimeMillis();
	private final AtomicLong m_msgsSent = new AtomicLong();
	private final AtomicLong m_msgsReceived = new AtomicLong();
	private final AtomicLong m_bytesSent = new AtomicLong();
	private final AtomicLong m_bytesReceived = new AtomicLong();

	/** Starts the daemon; httpPort 0 takes a free port. */
	public RvdDaemon(int clientPort, int httpPort, double advisorySeconds) throws IOException {
		m_clientPort = Integer.toString(clientPort);
		synchronized (RUNNING) {
			if (RUNNING.containsKey(m_clientPort)) {
				throw new IOException("An rvd already answers on client port " + clientPort);
			}
			m_http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(ADDRESS), httpPort), 0);
			RUNNING.put(m_clientPort, this);
		}
		m_http.createContext("/", this::X_page);
		m_http.start();
		long period = (long) (advisorySeconds * 1000);
		m_timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				X_advise();
			}
		}, period, period);
	}

	public int getHttpPort() {
		return m_http.getAddress().getPort();
	}

	/** Stops the daemon: its clients' listeners get the disconnect advisory, and the pages go. */
	public void close() {
		synchronized (RUNNING) {
			if (RUNNING.get(m_clientPort) != this) {
				return;
			}
			RUNNING.remove(m_clientPort);
		}
		m_timer.cancel();
		m_http.stop(0);
		for (TibrvRvdTransport transport : X_clients()) {
			try {
				TibrvMsg msg = new TibrvMsg();
				msg.add("ADV_CLASS", "WARN");
				msg.add("ADV_SOURCE", "SYSTEM");
				msg.add("ADV_NAME", "RVD.DISCONNECTED");
				msg.setSendSubject("_RV.WARN.SYSTEM.RVD.DISCONNECTED");
				transport.postLocal(msg);
			} catch (TibrvException e) {
				// the field values and subject are fixed and valid
			}
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("Usage: RvdDaemon httpPort [clientPort [advisorySeconds [service[/network] ...]]]");
			return;
		}
		int clientPort = args.length > 1 ? Integer.parseInt(args[1]) : 7500;
		RvdDaemon daemon = new RvdDaemon(clientPort, Integer.parseInt(args[0]), args.length > 2 ? Double.parseDouble(args[2]) : 90);
		for (int i = 3; i < args.length; i++) {
			String[] service = args[i].split("/", 2);
			new TibrvRvdTransport(service[0], service.length > 1 ? service[1] : null, "tcp:" + clientPort);
		}
		System.out.println("rvd stand-in: client port " + clientPort + ", pages on http://" + ADDRESS + ":" + daemon.getHttpPort() + "/index.html");
		Thread.currentThread().join();
	}

	/** The client port a transport's daemon parameter names. */
	static String portOf(String daemon) {
		if (daemon == null || daemon.trim().isEmpty()) {
			return "7500";
		}
		String text = daemon.trim();
		return text.substring(text.lastIndexOf(':') + 1);
	}

	static void register(TibrvRvdTransport transport) {
		synchronized (TRANSPORTS) {
			TRANSPORTS.removeIf(t -> !t.isValid());
			TRANSPORTS.add(transport);
		}
	}

	/** Counts a message sent by sender's daemon and received by each receiver's. */
	static void count(TibrvRvdTransport sender, List<TibrvListener> receivers, TibrvMsg msg) {
		synchronized (RUNNING) {
			if (RUNNING.isEmpty()) {
				return;
			}
		}
		long bytes = msg.toString().length();
		RvdDaemon daemon = X_running(sender.m_daemonPort);
		if (daemon != null) {
			daemon.m_msgsSent.incrementAndGet();
			daemon.m_bytesSent.addAndGet(bytes);
		}
		for (TibrvListener receiver : receivers) {
			daemon = X_running(receiver.getTransport().getRvd().m_daemonPort);
			if (daemon != null) {
				daemon.m_msgsReceived.incrementAndGet();
				daemon.m_bytesReceived.addAndGet(bytes);
			}
		}
	}

	private static RvdDaemon X_running(String clientPort) {
		synchronized (RUNNING) {
			return RUNNING.get(clientPort);
		}
	}

	private List<TibrvRvdTransport> X_clients() {
		List<TibrvRvdTransport> clients = new ArrayList<TibrvRvdTransport>();
		synchronized (TRANSPORTS) {
			for (TibrvRvdTransport transport : TRANSPORTS) {
				if (transport.isValid() && transport.m_daemonPort.equals(m_clientPort)) {
					clients.add(transport);
				}
			}
		}
		return clients;
	}

	/** The clients by bus (service|network), in the order they came. */
	private Map<String, List<TibrvRvdTransport>> X_services() {
		Map<String, List<TibrvRvdTransport>> services = new LinkedHashMap<String, List<TibrvRvdTransport>>();
		for (TibrvRvdTransport transport : X_clients()) {
			services.computeIfAbsent(transport.m_busKey, k -> new ArrayList<TibrvRvdTransport>()).add(transport);
		}
		return services;
	}

	private void X_advise() {
		for (List<TibrvRvdTransport> clients : X_services().values()) {
			try {
				TibrvMsg msg = new TibrvMsg();
				msg.add("ADV_CLASS", "INFO");
				msg.add("ADV_SOURCE", "SYSTEM");
				msg.add("ADV_NAME", STATUS_SUBJECT.substring("_RV.INFO.SYSTEM.".length()));
				msg.add("hostaddr", ADDRESS, TibrvMsg.IPADDR32);
				msg.add("httpaddr", ADDRESS, TibrvMsg.IPADDR32);
				msg.add("httpport", Integer.valueOf(getHttpPort()), TibrvMsg.IPPORT16);
				msg.add("os", Integer.valueOf(System.getProperty("os.name").startsWith("Windows") ? 2 : 1));
				msg.add("ver", VERSION);
				msg.add("up", Integer.valueOf((int) ((System.currentTimeMillis() - m_startTime) / 1000)));
				msg.add("ms", Long.valueOf(m_msgsSent.get()));
				msg.add("mr", Long.valueOf(m_msgsReceived.get()));
				msg.add("ps", Long.valueOf(m_msgsSent.get()));
				msg.add("pr", Long.valueOf(m_msgsReceived.get()));
				msg.add("bs", Long.valueOf(m_bytesSent.get()));
				msg.add("br", Long.valueOf(m_bytesReceived.get()));
				msg.add("rx", Long.valueOf(0));
				msg.add("pm", Long.valueOf(0));
				msg.setSendSubject(STATUS_SUBJECT);
				clients.get(0).send(msg);
			} catch (TibrvException e) {
				// the client went away meanwhile; the next round uses the others
			}
		}
	}

	private void X_page(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		StringBuilder page = new StringBuilder("<html><head><title>rvd</title></head><body><table>");
		int status = 200;
		Map<String, List<TibrvRvdTransport>> services = X_services();
		if (path.equals("/") || path.equals("/index.html")) {
			page.append("<tr><td><font size=\"2\" color=\"#242424\">rvd<br>").append(VERSION).append("<br>0<br>")
					.append(InetAddress.getLoopbackAddress().getHostName()).append("<br>").append(System.getProperty("user.name"))
					.append("<br>").append(ADDRESS).append("<br>").append(m_clientPort).append("<br>").append(services.size())
					.append("<br>").append(ProcessHandle.current().pid()).append("</font></td></tr>");
		} else if (path.equals("/services")) {
			for (Map.Entry<String, List<TibrvRvdTransport>> service : services.entrySet()) {
				String[] key = service.getKey().split("\\|", 2);
				String group = key[1].substring(key[1].lastIndexOf(';') + 1);
				page.append("<tr><td><a href=service_detail?").append(key[0]).append('>').append(key[0]).append("</a></td><td size=2>")
						.append(group.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") ? group : "").append("</td><td size=2>1</td><td size=2>")
						.append(service.getValue().size()).append("</td></tr>");
			}
		} else {
			status = 404;
		}
		byte[] body = page.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

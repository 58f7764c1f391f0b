/**
 * Stand-in for TIBCO Rendezvous' routing daemon (rvrd) web administration: one router, served over http and https
 * (a self-signed key made at start-up) on 127.0.0.1, from its state: its name, host, local networks, neighbours (each
 * the root URL of another router's pages) and the messages and bytes on each link. route() counts a message on a
 * link, outbound here and inbound at the neighbour if it runs in this JVM; a link does not compress (compressed bytes
 * are the bytes, ratio 1). Pages: "/" (the router's details), "/xml_config" (over http a META refresh to the https
 * one, over https the configuration), "/neighbors_state" (the neighbours, each with a link to its statistics page)
 * and "/neighbor_stats?name=N". With setLogin every page asks for Basic authentication. Run by hand:
 * RvrdServer httpPort httpsPort name [host=H] [login=user:password] [network=name,service,network]...
 * [neighbor=name,url]...
 */
package com.tibco.rvrd;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RvrdServer {
	private static final Map<String, RvrdServer> s_routers = new ConcurrentHashMap<String, RvrdServer>();
	private static final String VALUE_FONT = "<font size=\"2\" color=\"#242424\">";

	private final String m_name;
	private final String m_host;
	private final long m_started = System.currentTimeMillis();
	private final HttpServer m_http;
	private final HttpsServer m_https;
	private final List<HttpContext> m_contexts = new ArrayList<HttpContext>();
	/** name, service, network of each local network. */
	private final List<String[]> m_networks = new ArrayList<String[]>();
	/** Per neighbour: its root URL and the link's counts. */
	private final Map<String, Link> m_neighbors = new LinkedHashMap<String, Link>();

	private static final class Link {
		final String m_url;
		final long m_connected = System.currentTimeMillis();
		/** messages and bytes, inbound then outbound. */
		final long[][] m_counts = new long[2][2];

		Link(String url) {
			m_url = url;
		}
	}

	/** Starts the router's pages at 127.0.0.1:httpPort and :httpsPort (0: a free port); host is the name its pages give. */
	public RvrdServer(String name, String host, int httpPort, int httpsPort) throws Exception {
		m_name = name;
		m_host = host;
		InetAddress loopback = InetAddress.getLoopbackAddress();
		m_http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		m_https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
		m_https.setHttpsConfigurator(new HttpsConfigurator(X_selfSigned()));
		m_contexts.add(m_http.createContext("/", this::X_handle));
		m_contexts.add(m_https.createContext("/", this::X_handle));
		m_http.start();
		m_https.start();
		s_routers.put(name, this);
	}

	public static void main(String[] args) throws Exception {
		String host = InetAddress.getLoopbackAddress().getHostName();
		for (String arg : args) {
			host = arg.startsWith("host=") ? arg.substring(5) : host;
		}
		RvrdServer router = new RvrdServer(args[2], host, Integer.parseInt(args[0]), Integer.parseInt(args[1]));
		for (String arg : args) {
			String[] value = arg.substring(arg.indexOf('=') + 1).split(arg.startsWith("login=") ? ":" : ",", 3);
			if (arg.startsWith("login=")) {
				router.setLogin(value[0], value[1]);
			} else if (arg.startsWith("network=")) {
				router.addLocalNetwork(value[0], value[1], value.length > 2 ? value[2] : "");
			} else if (arg.startsWith("neighbor=")) {
				router.addNeighbor(value[0], value[1]);
			}
		}
		System.out.println("rvrd " + router.m_name + " at " + router.getURL() + " and https://127.0.0.1:" + router.getHttpsPort() + "/");
	}

	/** e.g. http://127.0.0.1:7580/ */
	public String getURL() {
		return "http://127.0.0.1:" + m_http.getAddress().getPort() + "/";
	}

	public int getHttpsPort() {
		return m_https.getAddress().getPort();
	}

	public synchronized void addLocalNetwork(String name, String service, String network) {
		m_networks.add(new String[] { name, service, network });
	}

	/** url: the neighbour's root page, e.g. its getURL(). */
	public synchronized void addNeighbor(String name, String url) {
		m_neighbors.put(name, new Link(url));
	}

	/** From now on every page asks for these credentials. */
	public void setLogin(String user, String password) {
		for (HttpContext context : m_contexts) {
			context.setAuthenticator(new BasicAuthenticator("rvrd " + m_name) {
				@Override
				public boolean checkCredentials(String u, String p) {
					return user.equals(u) && password.equals(p);
				}
			});
		}
	}

	/** Sends one message over the link to neighbor. */
	public void route(String neighbor, byte[] message) {
		X_count(neighbor, 1, message);
		RvrdServer peer = s_routers.get(neighbor);
		if (peer != null && peer.m_neighbors.containsKey(m_name)) {
			peer.X_count(m_name, 0, message);
		}
	}

	public void stop() {
		s_routers.remove(m_name, this);
		m_http.stop(0);
		m_https.stop(0);
	}

	private synchronized void X_count(String neighbor, int direction, byte[] message) {
		Link link = m_neighbors.get(neighbor);
		if (link == null) {
			throw new IllegalArgumentException(m_name + " has no neighbour " + neighbor);
		}
		link.m_counts[direction][0]++;
		link.m_counts[direction][1] += message.length;
	}

	private void X_handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String page;
		synchronized (this) {
			if (path.equals("/")) {
				page = X_rootPage();
			} else if (path.equals("/xml_config")) {
				page = exchange instanceof HttpsExchange ? X_configPage() : "<html><head><META HTTP-EQUIV=\"Refresh\" CONTENT=\"0; URL=https://" + X_text(m_host) + ":"
						+ getHttpsPort() + "/xml_config\"></head><body>The configuration is served over https.</body></html>";
			} else if (path.equals("/neighbors_state")) {
				page = X_neighborsPage();
			} else if (path.equals("/neighbor_stats") && query != null && query.startsWith("name=")) {
				page = X_statsPage(URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8));
			} else {
				page = null;
			}
		}
		byte[] body = (page == null ? "<html><body>Not found</body></html>" : page).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The third font holds the details, one per line: component, version, licence, host, user, IP, HTTP port, networks, process. */
	private String X_rootPage() {
		String[] values = { "rvrd", "1.0", "0", m_host, System.getProperty("user.name"), "127.0.0.1", Integer.toString(m_http.getAddress().getPort()),
				Integer.toString(m_networks.size()), Long.toString(ProcessHandle.current().pid()) };
		for (int i = 0; i < values.length; i++) {
			values[i] = X_text(values[i]);
		}
		return "<html><head><title>rvrd " + m_name + "</title></head><body>\n<font size=\"4\">Routing daemon " + X_text(m_name) + "</font>\n"
				+ "<table><tr><td><font size=\"2\">Component<br>Version<br>License<br>Host name<br>User name<br>IP address<br>HTTP port<br>"
				+ "Local networks<br>Process ID</font></td>\n<td>" + VALUE_FONT + String.join("<br>\n", values)
				+ "</font></td></tr></table>\n<a href=\"/neighbors_state\">Neighbors</a> <a href=\"/xml_config\">Configuration</a></body></html>";
	}

	/** The configuration as XML, inside a body so that its elements share a parent. */
	private String X_configPage() {
		StringBuilder page = new StringBuilder("<html><body>\n<router name=\"").append(X_text(m_name)).append("\">\n");
		for (String[] network : m_networks) {
			page.append("<local-network name=\"").append(X_text(network[0])).append("\" service=\"").append(X_text(network[1]))
					.append("\" network=\"").append(X_text(network[2])).append("\"/>\n");
		}
		for (Map.Entry<String, Link> neighbor : m_neighbors.entrySet()) {
			page.append("<neighbor name=\"").append(X_text(neighbor.getKey())).append("\" url=\"").append(X_text(neighbor.getValue().m_url)).append("\"/>\n");
		}
		return page.append("</router>\n</body></html>").toString();
	}

	/** The fifth table lists the neighbours, three rows each: name and page, statistics link, state. */
	private String X_neighborsPage() {
		StringBuilder page = new StringBuilder("<html><head><title>rvrd ").append(X_text(m_name)).append(" neighbors</title></head><body>\n<table>\n")
				.append("<tr><td><table><tr><td>Router ").append(X_text(m_name)).append("</td></tr></table></td></tr>\n")
				.append("<tr><td><table><tr><td><a href=\"/\">General</a></td><td><a href=\"/xml_config\">Configuration</a></td></tr></table></td></tr>\n")
				.append("<tr><td><table><tr><td>Neighbors: ").append(m_neighbors.size()).append("</td></tr></table></td></tr>\n")
				.append("<tr><td><table>\n<tr><td>Neighbor</td><td>Address</td></tr>\n");
		for (Map.Entry<String, Link> neighbor : m_neighbors.entrySet()) {
			String name = X_text(neighbor.getKey());
			page.append("<tr valign=\"middle\"><td><span><a href=\"").append(X_text(neighbor.getValue().m_url)).append("\">").append(name)
					.append("</a></span></td><td>").append(X_text(neighbor.getValue().m_url)).append("</td></tr>\n")
					.append("<tr valign=\"middle\"><td><span><a href=\"/neighbor_stats?name=")
					.append(URLEncoder.encode(neighbor.getKey(), StandardCharsets.UTF_8)).append("\">Statistics</a></span></td></tr>\n")
					.append("<tr valign=\"middle\"><td><span>connected</span></td></tr>\n");
		}
		return page.append("</table></td></tr>\n</table></body></html>").toString();
	}

	/** Cells 0-12: the link (cell 12 its state); 13-18 headings; 19-24 inbound; 25-30 outbound. */
	private String X_statsPage(String neighbor) {
		Link link = m_neighbors.get(neighbor);
		if (link == null) {
			return null;
		}
		double seconds = Math.max(1, (System.currentTimeMillis() - link.m_connected) / 1000.0);
		StringBuilder page = new StringBuilder("<html><body>\n<table>\n<tr><td colspan=\"2\">Neighbor ").append(X_text(neighbor)).append("</td></tr>\n");
		String[][] rows = { { "Local router", m_name }, { "Neighbor", neighbor }, { "Neighbor URL", link.m_url },
				{ "Connected since", new Date(link.m_connected).toString() }, { "Local port", Integer.toString(m_http.getAddress().getPort()) },
				{ "State", "connected" } };
		for (String[] row : rows) {
			page.append("<tr><td>").append(X_text(row[0])).append("</td><td>").append(X_text(row[1])).append("</td></tr>\n");
		}
		page.append("</table>\n<table>\n<tr><td></td><td>Messages</td><td>Bytes</td><td>Bytes/sec</td><td>Compressed bytes</td><td>Compression ratio</td></tr>\n");
		for (int direction = 0; direction < 2; direction++) {
			long[] counts = link.m_counts[direction];
			page.append("<tr><td>").append(direction == 0 ? "Inbound" : "Outbound").append("</td><td>").append(counts[0]).append("</td><td>")
					.append(counts[1]).append("</td><td>").append((float) (counts[1] / seconds)).append("</td><td>").append(counts[1])
					.append("</td><td>").append(counts[1] == 0 ? 0f : 1f).append("</td></tr>\n");
		}
		return page.append("</table></body></html>").toString();
	}

	private static String X_text(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** An EC key and its self-signed X.509 (v1) certificate for 127.0.0.1, written in DER with the JDK alone. */
	private static SSLContext X_selfSigned() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
		generator.initialize(256);
		KeyPair pair = generator.generateKeyPair();
		byte[] algorithm = X_der(0x30, X_der(0x06, new byte[] { 0x2A, (byte) 0x86, 0x48, (byte) 0xCE, 0x3D, 0x04, 0x03, 0x02 }));
		byte[] name = X_der(0x30, X_der(0x31, X_der(0x30, X_der(0x06, new byte[] { 0x55, 0x04, 0x03 }), X_der(0x0C, "127.0.0.1".getBytes(StandardCharsets.US_ASCII)))));
		SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		byte[] validity = X_der(0x30, X_der(0x17, utc.format(new Date(now - 86400000L)).getBytes(StandardCharsets.US_ASCII)),
				X_der(0x17, utc.format(new Date(now + 365 * 86400000L)).getBytes(StandardCharsets.US_ASCII)));
		byte[] tbs = X_der(0x30, X_der(0x02, BigInteger.valueOf(now).toByteArray()), algorithm, name, validity, name, pair.getPublic().getEncoded());
		Signature signer = Signature.getInstance("SHA256withECDSA");
		signer.initSign(pair.getPrivate());
		signer.update(tbs);
		byte[] signature = signer.sign();
		byte[] bits = new byte[signature.length + 1];
		System.arraycopy(signature, 0, bits, 1, signature.length);
		Certificate certificate = CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(X_der(0x30, tbs, algorithm, X_der(0x03, bits))));
		char[] password = "rvrd".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		store.setKeyEntry("rvrd", pair.getPrivate(), password, new Certificate[] { certificate });
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private static byte[] X_der(int tag, byte[]... parts) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			body.writeBytes(part);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		int length = body.size();
		if (length >= 256) {
			out.write(0x82);
			out.write(length >> 8);
		} else if (length >= 128) {
			out.write(0x81);
		}
		out.write(length);
		out.writeBytes(body.toByteArray());
		return out.toByteArray();
	}
}

/*
 * Tests the rvdiscoverer classes against rvd daemons and an rvtrace agent that run inside the test
 * JVM. RVDHTTPScraper reads a daemon's general info and service list, and returns null general
 * info once the daemon is gone. Discoverer, seeded with one daemon's HTTP port and one service,
 * reports through its progress callback four services across two daemons. RvdServiceInfoViaSNMP
 * reads the agent's host table and passes each service it saw to addSeedService; when no agent
 * answers, it fails with a fixed message.
 */
package com.talnoro.rvdiscoverer;

import static com.talnoro.testsupport.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import com.tibco.rvtrace.RvTraceAgent;
import com.tibco.tibrv.RvdDaemon;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvRvdTransport;

/** The discoverer finds RV services from an rvd HTTP seed, a service seed or an rvtrace agent: it scrapes daemons' pages, hears their host status advisories and reads the agent's host table. */
public class DiscovererTest {

	@Test
	public void scraperReadsTheDaemonsPages() throws Exception {
		// A daemon on client port 7601 with one client on service 7600 and network 239.1.1.1.
		RvdDaemon daemon = new RvdDaemon(7601, 0, 90);
		TibrvRvdTransport client = new TibrvRvdTransport("7600", ";239.1.1.1", "tcp:7601");
		try {
			RVDHTTPScraper scraper = new RVDHTTPScraper("127.0.0.1", daemon.getHttpPort());
			Map general = scraper.getGeneralInfo();
			assertEquals("7601", general.get("clientPort"));
			// The daemon runs in this process, so its general info reports this process's user and
			// pid.
			assertEquals(System.getProperty("user.name"), general.get("userName"));
			assertEquals(String.valueOf(ProcessHandle.current().pid()), general.get("processID"));
			// One service row, with its client and host counts at 1 for the single transport.
			assertEquals("[{clients=1, service=7600, hosts=1, network=239.1.1.1}]", scraper.getServices().toString());

			PrintStream out = System.out;
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			// stdout is captured through an autoflushing stream and restored in finally, even if
			// main throws.
			System.setOut(new PrintStream(printed, true));
			try {
				RVDHTTPScraper.main(new String[] {"127.0.0.1", String.valueOf(daemon.getHttpPort())});
			} finally {
				System.setOut(out);
			}
			assertTrue(printed.toString(), printed.toString().contains("clientPort=7601") && printed.toString().contains("service=7600"));
		} finally {
			client.destroy();
			daemon.close();
		}
		// the daemon is gone: nothing to read
		assertNull(new RVDHTTPScraper("127.0.0.1", daemon.getHttpPort()).getGeneralInfo());
	}

	@Test
	public void discoveryFollowsAdvisoriesToOtherDaemons() throws Exception {
		RvdDaemon first = new RvdDaemon(7602, 0, 0.3);
		RvdDaemon second = new RvdDaemon(7603, 0, 0.3);
		// Service 7605 is heard by both daemons; 7606 and 7607 only by the second.
		TibrvRvdTransport[] clients = {
				new TibrvRvdTransport("7605", ";239.1.1.5", "tcp:7602"),
				new TibrvRvdTransport("7605", ";239.1.1.5", "tcp:7603"),
				new TibrvRvdTransport("7606", ";239.1.1.6", "tcp:7603"),
				new TibrvRvdTransport("7607", ";239.1.1.7", "tcp:7603")};
		Set<String> found = new TreeSet<String>();
		// Callbacks can arrive on discovery threads, so every access to found locks on it.
		Discoverer discoverer = new Discoverer(new DiscovererProgressStats() {
			@Override
			public void discoveredService(ServiceDesc svc, Rvd rvd, boolean isLocalhost) {
				synchronized (found) {
					found.add(svc.getService() + " " + svc.getNetwork() + " " + svc.getDaemon());
				}
			}

			@Override
			public void updatedProgessStats(long estCompTime, long elaspeTime, int totalFailedHosts, int totalFailedServiecs, int discoveredHosts, int discoveredServices, int activeListeners, int pendingServices, int totalHosts) {
			}

			@Override
			public void onMsg(String msg, boolean isError) {
			}
		}, 1000);
		try {
			// the HTTP seed names the first daemon, which hears 7605; the service seed listens on 7607
			discoverer.addSeedHttpDaemon("127.0.0.1", String.valueOf(first.getHttpPort()));
			discoverer.addSeedService("7607", ";239.1.1.7", "tcp:7603");
			discoverer.startDiscovery(false);
			// Polls under the same lock until all four services are known.
			waitFor(() -> {
				synchronized (found) {
					return found.size() == 4;
				}
			}, "the four services");
			synchronized (found) {
				// 7605 appears once for each daemon, so the same service and network on two
				// daemons count as separate entries.
				assertEquals("[7605 ;239.1.1.5 tcp:7602, 7605 ;239.1.1.5 tcp:7603, 7606 ;239.1.1.6 tcp:7603, 7607 ;239.1.1.7 tcp:7603]", found.toString());
			}
			// Both daemons are known, although only the first was given as an HTTP seed.
			assertEquals(2, discoverer.getAllRVDs().size());
		} finally {
			discoverer.stopDiscovery();
			for (TibrvRvdTransport client : clients) {
				client.destroy();
			}
			first.close();
			second.close();
		}
	}

	@Test
	public void rvtraceAgentsHostTableSeedsTheServicesItSawAndNoAgentFails() throws Exception {
		RvTraceAgent agent = new RvTraceAgent(0);
		TibrvRvdTransport[] publishers = {new TibrvRvdTransport("7661", ";239.1.1.61", "tcp:7661"), new TibrvRvdTransport("7662", "", "tcp:7662")};
		Set<String> seeds = new TreeSet<String>();
		// Overriding addSeedService records each seed instead of discovering from it, so the host
		// table's output can be checked directly.
		Discoverer discoverer = new Discoverer(null, 1000) {
			@Override
			public void addSeedService(String service, String network, String daemon) {
				seeds.add(service + " " + network + " " + daemon);
			}
		};
		try {
			for (TibrvRvdTransport publisher : publishers) {
				// Each publisher sends two messages, so the agent sees traffic on both services.
				for (int i = 0; i < 2; i++) {
					TibrvMsg msg = new TibrvMsg();
					msg.setSendSubject("ORDERS.NEW");
					publisher.send(msg);
				}
			}
			// start has finished its seeding by the time it returns, since the seeds are read
			// right after with no wait.
			new RvdServiceInfoViaSNMP(discoverer, agent.getPort(), false).start();
			// The seeds carry no daemon, and the publisher with an empty network string is
			// reported with 255.255.255.255.
			assertEquals("[7661 ;239.1.1.61 null, 7662 255.255.255.255 null]", seeds.toString());
		} finally {
			for (TibrvRvdTransport publisher : publishers) {
				publisher.destroy();
			}
			agent.stop();
		}

		// no agent on the port, and no rvtrace program to start one
		int free;
		// Binding and then closing a loopback UDP socket on port 0 gives a port that no agent
		// listens on.
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			free = socket.getLocalPort();
		}
		try {
			new RvdServiceInfoViaSNMP(discoverer, free, false).start();
			fail("queried a missing agent");
		} catch (Exception e) {
			// The message joins the query failure with the failure to start a local rvtrace
			// process.
			assertEquals("Failed to query the SNMP agent: Failed to start a local rvtrace process with an SNMP agent", e.getMessage());
		}
	}
}

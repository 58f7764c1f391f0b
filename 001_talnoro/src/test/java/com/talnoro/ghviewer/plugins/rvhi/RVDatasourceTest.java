/*
 * Runs the rvhi datasource with two sessions. G1 reaches a local RvdDaemon whose own host status
 * advisories give rows, and G2 uses a daemon that only the test publishes advisories to. The test
 * checks the fields of a G1 row, how G2's "ms" counter is turned into per-interval values across a
 * jump in uptime and a restart, and the alert levels these give. It then closes G1's daemon,
 * expects a HIGH alert naming G1, and starts a new daemon on the same port whose rows are
 * recognised by its new HTTP port.
 */
package com.talnoro.ghviewer.plugins.rvhi;

import static com.talnoro.testsupport.TestSupport.preparedDatasource;
import static com.talnoro.testsupport.TestSupport.startedPlugin;
import static com.talnoro.testsupport.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.tibco.rv.TibcoRVPlugin;
import com.talnoro.ghviewer.api.AbstractDatasource;
import com.talnoro.ghviewer.api.AlertLevelEnum;
import com.talnoro.ghviewer.api.IDatasourceData;
import com.talnoro.ghviewer.api.impl.DefaultDatasourceData;
import com.tibco.tibrv.RvdDaemon;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvRvdTransport;

/** The rvhi datasource, reached through TibcoRVPlugin, turns host status advisories and the daemon's page into host rows and alerts. */
public class RVDatasourceTest {

	private static final TibcoRVPlugin PLUGIN = new TibcoRVPlugin();

	@ClassRule
	public static final TestRule PLUGIN_STARTED = startedPlugin(PLUGIN);

	@Test
	public void advisoriesGiveHostRowsAndAlerts() throws Exception {
		RvdDaemon daemon = new RvdDaemon(7631, 0, 0.3);
		AbstractDatasource datasource = preparedDatasource(PLUGIN, "ghviewer.plugin.rvhi", "<RVDatasource reconnectPeriod='1'>"
				+ "<Session group='G1' service='7631' network=';239.1.1.31' daemon='tcp:7631'/>"
				+ "<Session group='G2' service='7632' network=';239.1.1.32' daemon='tcp:7639'/></RVDatasource>");
		// Both sessions feed the one rvhi sub-source; X_rows tells their rows apart by the grp
		// field.
		assertEquals("[rvhi]", datasource.createSchema().getSubSourceIds().toString());
		datasource.startupDatasource();

		// G1: the daemon's own advisories; the first primes the counters, later ones give rows
		List<Message> rows = X_rows(datasource, "G1", 1);
		Message row = rows.get(0);
		assertEquals("127.0.0.1", row.get("hostIP").getValue());
		// The network field is the host IP without its last octet.
		assertEquals("127.0.0", row.get("network").getValue());
		assertEquals("7631", row.get("service").getValue());
		assertEquals(Integer.valueOf(daemon.getHttpPort()), row.get("httpport").getValue());
		assertEquals(System.getProperty("user.name"), row.get("username").getValue());
		// The daemon's row is expected to report this JVM's user name and process id.
		assertEquals(Integer.valueOf((int) ProcessHandle.current().pid()), row.get("processId").getValue());
		assertEquals("rvd (unix)", row.get("os").getValue());
		assertTrue(row.get("ms").getValue() instanceof Long);

		// G2: advisories of a host whose uptime jumps (a missed advisory) and then falls (a restart)
		TibrvRvdTransport publisher = new TibrvRvdTransport("7632", ";239.1.1.32", "tcp:7639");
		// Traced: uptime 1000 with ms 100 only primes the counters; 1090 with 150 gives ms 50 (150
		// - 100); the jump to 1400 gives no row; 10 with 5 is a restart, and its row holds 5 as it
		// is.
		publisher.send(X_status(daemon.getHttpPort(), 1000, 100));
		publisher.send(X_status(daemon.getHttpPort(), 1090, 150));
		publisher.send(X_status(daemon.getHttpPort(), 1400, 170));
		publisher.send(X_status(daemon.getHttpPort(), 10, 5));
		rows = X_rows(datasource, "G2", 2);
		assertEquals(2, rows.size());
		assertEquals(Long.valueOf(50), rows.get(0).get("ms").getValue());
		assertEquals(Long.valueOf(5), rows.get(1).get("ms").getValue());
		// These are the two alerts expected so far: HIGH, then LOW.
		assertEquals("[HIGH, LOW]", X_levels(datasource).toString());

		// G1's daemon goes away: no other session of G1 to move to, so a HIGH alert until it reconnects
		daemon.close();
		// Waits until the loss of G1's daemon has added a third alert.
		waitFor(() -> X_levels(datasource).size() >= 3, "a third alert");
		assertEquals("[HIGH, LOW, HIGH]", X_levels(datasource).subList(0, 3).toString());
		assertTrue(datasource.getAlerts().get(2).getMessage().endsWith("G1"));
		// a new daemon on the port: the reconnected session reads it
		RvdDaemon restarted = new RvdDaemon(7631, 0, 0.3);
		Integer port = Integer.valueOf(restarted.getHttpPort());
		// The lambda returns null to keep waitFor polling and the rows once the latest G1 row has
		// the new daemon's HTTP port.
		rows = waitFor(() -> {
			List<Message> g1 = X_rows(datasource, "G1", 1);
			return port.equals(g1.get(g1.size() - 1).get("httpport").getValue()) ? g1 : null;
		}, "a row from the new daemon");
		assertEquals(port, rows.get(rows.size() - 1).get("httpport").getValue());

		datasource.shutdownDatasource();
		restarted.close();
		publisher.destroy();
	}

	private static TibrvMsg X_status(int httpPort, int up, long sent) throws Exception {
		TibrvMsg msg = new TibrvMsg();
		// Subject of a host status advisory; the fields below are what rvhi reads from it.
		msg.setSendSubject("_RV.INFO.SYSTEM.HOST.STATUS.7F000001");
		msg.add("hostaddr", "127.0.0.1", TibrvMsg.IPADDR32);
		msg.add("httpaddr", "127.0.0.1", TibrvMsg.IPADDR32);
		msg.add("httpport", Integer.valueOf(httpPort), TibrvMsg.IPPORT16);
		msg.add("os", Integer.valueOf(1));
		msg.add("ver", "1.0.0");
		msg.add("up", Integer.valueOf(up));
		// Every traffic counter is zero except "ms", so only "ms" changes between the test's
		// advisories.
		for (String counter : new String[] {"ms", "mr", "ps", "pr", "bs", "br", "rx", "pm"}) {
			msg.add(counter, Long.valueOf(counter.equals("ms") ? sent : 0));
		}
		return msg;
	}

	/** The rvhi rows of the group, once at least count have come. */
	private static List<Message> X_rows(AbstractDatasource datasource, String group, int count) throws Exception {
		// Each poll rebuilds the list from every data row and keeps only the group's rows;
		// returning null until count is reached makes waitFor try again.
		return waitFor(() -> {
			List<Message> rows = new ArrayList<Message>();
			for (IDatasourceData data : datasource.getData()) {
				Message row = ((DefaultDatasourceData) data).getMessage().get("rvhi").getMessageValue();
				if (group.equals(row.get("grp").getValue())) {
					rows.add(row);
				}
			}
			return rows.size() >= count ? rows : null;
		}, count + " rows of " + group);
	}

	/**
	 * The alert levels in the order getAlerts returns them, so tests can compare the whole
	 * sequence as a string.
	 */
	private static List<AlertLevelEnum> X_levels(AbstractDatasource datasource) {
		List<AlertLevelEnum> levels = new ArrayList<AlertLevelEnum>();
		for (AbstractDatasource.Alert alert : datasource.getAlerts()) {
			levels.add(alert.getLevel());
		}
		return levels;
	}
}

/*
 * Checks the Hawk datasource that TibcoRVPlugin provides, against agents the test builds from
 * HawkDomain, MicroAgent and method descriptors whose results are read from a Host object the test
 * can change while sampling runs. The plugin is started once for the whole class, and every test
 * looks the factory up by its id. The first test runs the full path: the config panel discovers
 * and saves methods, the datasource writes samples to the flex tables, an agent expires and
 * restarts, and shutdown stops writing and logging. The other tests build the browser tree from a
 * stored agent table and start the datasource from the probe's default config.
 */
package com.talnoro.ghviewer.plugins.hawk;

import static com.talnoro.testsupport.TestSupport.assertConfigPanelSavesTheConfigBack;
import static com.talnoro.testsupport.TestSupport.database;
import static com.talnoro.testsupport.TestSupport.findAll;
import static com.talnoro.testsupport.TestSupport.findButton;
import static com.talnoro.testsupport.TestSupport.startedPlugin;
import static com.talnoro.testsupport.TestSupport.waitFor;
import static com.talnoro.testsupport.TestSupport.xmlConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

import COM.TIBCO.hawk.console.hawkeye.AgentInstance;
import COM.TIBCO.hawk.console.hawkeye.HawkDomain;
import COM.TIBCO.hawk.console.hawkeye.MicroAgent;
import COM.TIBCO.hawk.talon.CompositeData;
import COM.TIBCO.hawk.talon.CompositeDataDescriptor;
import COM.TIBCO.hawk.talon.DataDescriptor;
import COM.TIBCO.hawk.talon.DataElement;
import COM.TIBCO.hawk.talon.MethodDescriptor;
import COM.TIBCO.hawk.talon.TabularData;
import COM.TIBCO.hawk.talon.TabularDataDescriptor;

import com.talnoro.a3.tibco.rv.TibcoRVPlugin;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.probe.extensions.ProbeConfigFactoryPlugin;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.IDatasourceFactory;
import com.talnoro.ghviewer.api.gui.DefaultComponentFactory;
import com.talnoro.ghviewer.api.impl.DefaultDatasourceBrowserNode;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailMethod;
import com.talnoro.jdbc.DbConnectionPool;
import com.talnoro.tibco.Activator;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.jtreetable.JTreeTable;

/**
 * The Hawk datasource factory as the host reaches it through TibcoRVPlugin, against Hawk agents of
 * the stand-in console: the config panel discovers and saves the chosen methods, the datasource
 * samples them into the flex tables, an agent goes away and comes back, the browser branch reads
 * the stored agents, and the probe's config starts the datasource.
 */
public class HawkDatasourceTest {

	/**
	 * Shared by every test and started once by the class rule below.
	 */
	private static final TibcoRVPlugin PLUGIN = new TibcoRVPlugin();

	/** A host's disks (free bytes), load and scale, as its Disk micro agent reads them; every getUsage call is timed. */
	private static final class Host {
		/**
		 * Insertion order keeps disk C ahead of D in each getUsage table. The volatile fields are
		 * read by sampling threads while the test writes them, and m_usageCalls takes appends from
		 * those threads while the test reads it.
		 */
		final Map<String, Long> m_free = new LinkedHashMap<String, Long>();
		volatile int m_load;
		volatile long m_base;
		final List<Long> m_usageCalls = new CopyOnWriteArrayList<Long>();
		AgentInstance m_agent;
	}

	@ClassRule
	public static final TestRule PLUGIN_STARTED = startedPlugin(PLUGIN, new Activator());

	@Test
	public void chosenMethodsAreSampledIntoTheFlexTablesOnEveryAgent() throws Exception {
		HawkDomain domain = HawkDomain.get("hawk-sample");
		// host1 has C=40 and D=80 free with load 7; host2 has C=90 and D=180 with load 11.
		Host host1 = X_host(domain, "host1", "10.1.1.1", 40, 7);
		Host host2 = X_host(domain, "host2", "10.1.1.2", 90, 11);
		IDatasourceFactory factory = (IDatasourceFactory) PLUGIN.getInstance("ghviewer.plugin.hawk");
		assertEquals("HawkDatasource", factory.getDatasourceName());
		assertEquals("hawk", factory.getTablePrefix());

		// the panel discovers the plotable methods and saves the enabled ones, with the argument
		IDatasourceConfigPanel panel = factory.createConfigPanel();
		panel.buildPanel(null, new DefaultComponentFactory());
		// The domain attribute matches the domain the agents were created in; the timing checks
		// further down treat sampleInterval 1 as one second.
		panel.restoreState(xmlConfig("<HawkDatasource><hawkConsole domain='hawk-sample' transport='RV' sampleInterval='1'/></HawkDatasource>"));
		JTreeTable table = X_discover(panel.getPanel(), "Disk");
		List<String> rows = X_rows(table);
		// The expected order, getScaled before getUsage, differs from the order the methods were
		// added in.
		assertEquals("[Disk, getScaled, getUsage, onLoad (ASYNC)]", rows.subList(0, 4).toString());
		// getName returns only a String, so it must not be offered as a plotable method.
		assertFalse(rows.toString(), rows.contains("getName"));
		SwingUtilities.invokeAndWait(() -> {
			for (String method : new String[] {"getScaled", "getUsage", "onLoad (ASYNC)"}) {
				// Column 2 holds the enable checkbox; each index is looked up by name again
				// because rows can shift between steps.
				table.setValueAt(Boolean.TRUE, X_rows(table).indexOf(method), 2);
			}
			// The argument rows sit below getScaled and are absent from the tree's rows until it
			// is expanded.
			X_expandAll(table.getTree());
			int argument = X_rows(table).indexOf("Multiplier (java.lang.Integer) REQUIRED");
			assertTrue(table.isCellEditable(argument, 1) && !table.isCellEditable(argument, 2));
			// Multiplier 3 feeds getScaled, so host1 should give base 7 times 3, which is 21.
			table.setValueAt("3", argument, 1);
		});
		Config saved = new SimpleXMLConfig("HawkDatasource");
		panel.saveToConfig(saved);
		assertEquals(GHMessages.HawkDatasourceConfigPanel_configSummaryHawkDatasource, panel.getConfigSummary(saved));
		Config hawkConsole = saved.getChild("hawkConsole");
		assertEquals(1, hawkConsole.getInt("sampleInterval", 0));
		// One entry for each of the three enabled methods.
		assertEquals(3, hawkConsole.getChild("normalisedMicroAgents").getChild("microAgent").getChild("methods").getChildrenCalled("method").size());
		assertConfigPanelSavesTheConfigBack(factory, saved);

		// the datasource samples the sync methods each second and takes the pushes of the async one
		DbConnectionPool pool = new DbConnectionPool("hawk-sample");
		HawkDatasource datasource = (HawkDatasource) factory.createDatasource();
		datasource.setDatabase(pool, 7L);
		// setDatabase, prepareDatasource and startupDatasource are called in this order before
		// sampling begins.
		datasource.prepareDatasource(saved);
		datasource.startupDatasource();
		// Twelve values: getUsage stores Free and Used for 2 disks on 2 hosts, which is 8, plus
		// getScaled and onLoad's Load once per host, 4 more; Name is the key and State is a
		// string.
		waitFor(() -> X_values(pool).size() == 12, "every value of both agents");
		Map<String, Number> values = X_values(pool);
		assertEquals(40L, values.get("getUsage|Free|host1/C"));
		// host2's D has 180 free, so Used is 1 - 180/240 = 0.25.
		assertEquals(0.25, values.get("getUsage|Used|host2/D"));
		assertEquals(21L, values.get("getScaled||host1"));
		assertEquals(11L, values.get("onLoad|Load|host2"));
		host1.m_free.put("C", 35L);
		// A later sample has to pick up the changed free space of host1's C.
		waitFor(() -> Long.valueOf(35).equals(X_values(pool).get("getUsage|Free|host1/C")), "the new free space");

		// host2 goes away: its values stop while host1's go on; once back it is sampled once a second
		domain.expire(host2.m_agent);
		// The pause lets a call already under way finish before the baseline counts are taken.
		Thread.sleep(300);
		int host2Calls = host2.m_usageCalls.size();
		int host1Calls = host1.m_usageCalls.size();
		// 1.5 seconds spans more than one interval, so host1 must have been called again while
		// host2 has not.
		Thread.sleep(1500);
		assertEquals(host2Calls, host2.m_usageCalls.size());
		assertTrue(host1.m_usageCalls.size() > host1Calls);
		host2.m_load = 12;
		domain.start(host2.m_agent);
		waitFor(() -> host2.m_usageCalls.size() >= host2Calls + 3, "host2 sampled again");
		List<Long> calls = host2.m_usageCalls.subList(host2Calls, host2Calls + 3);
		// The first three calls after the restart are each at least 500 ms apart, so the restart
		// must not bring a burst of catch-up samples.
		assertTrue(calls.toString(), calls.get(2) - calls.get(1) >= 500 && calls.get(1) - calls.get(0) >= 500);
		waitFor(() -> X_values(pool).get("onLoad|Load|host2").longValue() == 12, "host2 pushing again");

		// after shutdown nothing is written, and the timer no longer tries the stopped console
		datasource.shutdownDatasource();
		// Gives any write already under way time to land before the count is taken.
		Thread.sleep(300);
		int written = X_count(pool);
		List<String> failures = new CopyOnWriteArrayList<String>();
		// Collects every record logged by HawkDetailMethod during the window; any record at all
		// fails the test, since it would mean the timer still reaches the console.
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				failures.add(record.getLevel() + " " + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		Logger.getLogger(HawkDetailMethod.class.getName()).addHandler(handler);
		Thread.sleep(1500);
		Logger.getLogger(HawkDetailMethod.class.getName()).removeHandler(handler);
		assertEquals(written, X_count(pool));
		assertTrue(failures.toString(), failures.isEmpty());
		datasource.destroy();
	}

	@Test
	public void browserBranchGroupsTheStoredAgentsBySubnet() throws Exception {
		// Three agents in two subnets, 10.0.1 and 10.0.2; the table name joins the "hawk" table
		// prefix to hawkagent_mrv.
		DbConnectionPool pool = database("hawk-browser",
				"create table hawkhawkagent_mrv (hostIP varchar(20), agentname varchar(50), dnsname varchar(50), hawkdomain varchar(50), agentversion varchar(20))",
				"insert into hawkhawkagent_mrv values ('10.0.2.9', 'gamma', 'gamma.local', 'prod', '5.2.0'), ('10.0.1.5', 'alpha', 'alpha.local', 'prod', '5.1.0'),"
						+ " ('10.0.1.7', 'beta', 'beta.local', 'prod', '5.1.0')");
		IDatasourceFactory factory = (IDatasourceFactory) PLUGIN.getInstance("ghviewer.plugin.hawk");

		DefaultDatasourceBrowserNode hawk = new DefaultDatasourceBrowserNode(null, null, null);
		factory.createBrowserBranch().defineBrowserBranch(hawk, pool, null);
		assertEquals("Hawk", hawk.getTitle());
		assertNull(hawk.getError());
		DefaultDatasourceBrowserNode subnets = hawk.getChild("Subnets");
		assertEquals(2, subnets.getChildren().size());
		// A subnet is named by the first three parts of the address and matches its agents through
		// a ".*" context on hostIP.
		DefaultDatasourceBrowserNode subnet = subnets.getChild("10.0.1");
		assertEquals("[hostIP .* 10.0.1]", subnet.getContexts().toString());
		DefaultDatasourceBrowserNode alpha = subnet.getChildren().get(0);
		assertEquals("[hostIP == 10.0.1.5]", alpha.getContexts().toString());
		assertTrue(alpha.getTitle(), alpha.getTitle().startsWith("10.0.1.5 (") && alpha.getTitle().endsWith(" - Agent: alpha"));
		assertTrue(alpha.getTooltip(), alpha.getTooltip().contains("Domain: prod<br>Version: 5.1.0"));
		assertEquals("[hawk-id]", Arrays.toString(factory.createBrowserBranch().getCounterGroupings("any")));

		DefaultDatasourceBrowserNode empty = new DefaultDatasourceBrowserNode(null, null, null);
		factory.createBrowserBranch().defineBrowserBranch(empty, new DbConnectionPool("hawk-browser-empty"), null);
		// A database with no agent table leaves the error message on the node instead of throwing.
		assertEquals(GHMessages.HawkDatasourceBrowserBranch_failBuildHawkNodes, empty.getError());
	}

	@Test
	public void probeConfigStartsTheDatasource() throws Exception {
		ProbeConfigFactoryPlugin probe = (ProbeConfigFactoryPlugin) PLUGIN.getInstance("probe.rv.hawk.factory");
		assertEquals("ghviewer.plugin.hawk", probe.getProbeID());
		// The probe's default config has to be accepted by prepareDatasource as it stands.
		Config config = probe.getFactory().createConfigFromSource();
		assertEquals("HawkDatasource", config.getName());
		HawkDatasource datasource = (HawkDatasource) ((IDatasourceFactory) PLUGIN.getInstance(probe.getProbeID())).createDatasource();
		datasource.setDatabase(new DbConnectionPool("hawk-probe"), 1L);
		datasource.prepareDatasource(config);
		assertEquals("[hawkAgent]", datasource.createSchema().getSubSourceIds().toString());
		datasource.startupDatasource();
		datasource.shutdownDatasource();
		// X_count also gives 0 when flex_data does not exist, so this holds whether nothing was
		// written or no table was made.
		assertEquals(0, X_count(new DbConnectionPool("hawk-probe")));
	}

	/** A started agent with a Disk micro agent (disks C and D) and a Self micro agent of no plotable method. */
	private static Host X_host(HawkDomain domain, String name, String ip, long free, int load) {
		// Disk D always gets twice C's free bytes, and both m_load and m_base start at the given
		// load.
		Host host = new Host();
		host.m_free.put("C", free);
		host.m_free.put("D", free * 2);
		host.m_load = load;
		host.m_base = load;
		MicroAgent disk = new MicroAgent("COM.TIBCO.hawk.microagents.Disk", "Disk", "The disks of the host");
		DataDescriptor[] columns = {new DataDescriptor("Name", String.class, "disk"), new DataDescriptor("Free", Long.class, "free bytes"),
				new DataDescriptor("Used", Double.class, "share used")};
		// Returns one row per disk keyed by Name, with Used as 1 - free/240, so 40 free gives
		// about 0.833. Each call is timed first, which the restart check uses.
		disk.addMethod(new MethodDescriptor("getUsage", "Space per disk", false, null, new TabularDataDescriptor("Usage", "per disk", columns, new String[] {"Name"})), 0, args -> {
			host.m_usageCalls.add(System.currentTimeMillis());
			List<Object[]> rows = new ArrayList<Object[]>();
			for (Map.Entry<String, Long> entry : host.m_free.entrySet()) {
				rows.add(new Object[] {entry.getKey(), entry.getValue(), 1.0 - entry.getValue() / 240.0});
			}
			return new TabularData(new String[] {"Name", "Free", "Used"}, new String[] {"Name"}, rows.toArray(new Object[0][]));
		});
		DataDescriptor multiplier = new DataDescriptor("Multiplier", Integer.class, "factor", 1, null, null);
		disk.addMethod(new MethodDescriptor("getScaled", "The base times a factor", false, new DataDescriptor[] {multiplier}, new DataDescriptor("Scaled", Long.class, "scaled")), 0,
				args -> host.m_base * (Integer) args[0].getValue());
		disk.addMethod(new MethodDescriptor("onLoad", "Load pushes", true, null, new CompositeDataDescriptor("Load", "load", new DataDescriptor[] {
				new DataDescriptor("Load", Integer.class, "load"), new DataDescriptor("State", String.class, "state")})), 200,
				args -> new CompositeData(new DataElement[] {new DataElement("Load", host.m_load), new DataElement("State", "ok")}));
		disk.addMethod(new MethodDescriptor("getName", "Name of the disk service", false, null, new DataDescriptor("Name", String.class, "name")), 0, args -> name);
		host.m_agent = domain.createAgent(name, name + ".local", ip, 5, 1, 0);
		host.m_agent.addMicroAgent(disk);
		// The agent must be started before discovery can list it.
		domain.start(host.m_agent);
		return host;
	}

	/** Presses Discover, waits for the micro agent in the panel's tree, presses Stop; the tree table. */
	private static JTreeTable X_discover(Container panel, String microAgent) throws Exception {
		// One button switches between Discover and Stop, and the label checks below confirm each
		// switch.
		JButton discover = findButton(panel, GHMessages.DiscoverMicroAgentsComponentFactory_discover);
		JTreeTable table = findAll(panel, JTreeTable.class).get(0);
		SwingUtilities.invokeAndWait(discover::doClick);
		assertEquals(GHMessages.DiscoverMicroAgentsComponentFactory_stop, discover.getText());
		// Rows are read on the event thread within each poll; more than one row has to be present
		// besides the micro agent's own name.
		waitFor(() -> {
			List<String> rows = new ArrayList<String>();
			SwingUtilities.invokeAndWait(() -> rows.addAll(X_rows(table)));
			return rows.contains(microAgent) && rows.size() > 1;
		}, "the discovered micro agent");
		SwingUtilities.invokeAndWait(discover::doClick);
		assertEquals(GHMessages.DiscoverMicroAgentsComponentFactory_discover, discover.getText());
		return table;
	}

	/**
	 * Only visible rows are listed, so children of collapsed nodes are left out.
	 */
	private static List<String> X_rows(JTreeTable table) {
		List<String> rows = new ArrayList<String>();
		for (int row = 0; row < table.getTree().getRowCount(); row++) {
			rows.add(String.valueOf(table.getTree().getPathForRow(row).getLastPathComponent()));
		}
		return rows;
	}

	/**
	 * getRowCount is read again on each pass, so rows that an expansion adds further down are
	 * reached and expanded in the same loop.
	 */
	private static void X_expandAll(JTree tree) {
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
	}

	/** The latest value of each method|column|row written to the flex tables. */
	private static Map<String, Number> X_values(DbConnectionPool pool) throws SQLException {
		// Rows come back in event_id order, so a later value overwrites an earlier one for the
		// same key and only the latest remains.
		Map<String, Number> values = new LinkedHashMap<String, Number>();
		Connection connection = pool.getConnection();
		try (Statement statement = connection.createStatement();
				ResultSet found = statement.executeQuery("select m.name, c.name, r.name, d.long_value, d.double_value from flex_data d join flex_row r on r.id = d.row_id"
						+ " join flex_column c on c.id = r.parent join flex_method m on m.id = c.parent order by d.event_id")) {
			while (found.next()) {
				// getLong returns 0 for SQL null, so wasNull tells a double-valued column from a
				// real zero and switches to the double column.
				Number value = found.getLong(4);
				if (found.wasNull()) {
					value = found.getDouble(5);
				}
				values.put(found.getString(1) + "|" + found.getString(2) + "|" + found.getString(3), value);
			}
		}
		finally {
			pool.releaseConnection(connection);
		}
		return values;
	}

	private static int X_count(DbConnectionPool pool) throws SQLException {
		Connection connection = pool.getConnection();
		try (Statement statement = connection.createStatement(); ResultSet found = statement.executeQuery("select count(*) from flex_data")) {
			found.next();
			return found.getInt(1);
		}
		catch (SQLException e) {
			// A query that fails, for example on a missing flex_data table, counts as zero rows.
			return 0;
		}
		finally {
			pool.releaseConnection(connection);
		}
	}
}

/*
 * Starts the RV plugin once through a class rule and looks up each probe's datasource factory by
 * ID. For each probe it checks three paths: the probe's default config driving a datasource
 * through its whole lifecycle, the config panel round-tripping and summarising a config, and the
 * browser branch grouping rows of an in-memory database into titled nodes with filter contexts.
 * The per-probe arrays inside the tests are indexed by the same i as PROBES, so their orders must
 * stay aligned.
 */
package com.talnoro.ghviewer.plugins;

import static com.talnoro.testsupport.TestSupport.assertConfigPanelSavesTheConfigBack;
import static com.talnoro.testsupport.TestSupport.database;
import static com.talnoro.testsupport.TestSupport.extensionIDs;
import static com.talnoro.testsupport.TestSupport.startedPlugin;
import static com.talnoro.testsupport.TestSupport.xmlConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

import com.talnoro.a3.tibco.rv.TibcoRVPlugin;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.probe.extensions.ProbeConfigFactoryPlugin;
import com.talnoro.ghviewer.api.AbstractDatasource;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.IDatasourceFactory;
import com.talnoro.ghviewer.api.impl.DefaultDatasourceBrowserNode;
import com.talnoro.jdbc.DbConnectionPool;

/** The rvdq, rvhi and rvmsg datasource factories as the host reaches them through TibcoRVPlugin: their probes' configs, config panels and browser branches. */
public class RVViewerPluginTest {

	/**
	 * Shared by every test; its instances can only be looked up once the class rule has started
	 * it.
	 */
	private static final TibcoRVPlugin PLUGIN = new TibcoRVPlugin();
	/**
	 * The order is rvdq, rvhi, rvmsg, and the names, factories, configs and summaries arrays in
	 * the tests follow it position by position.
	 */
	private static final String[] PROBES = {"ghviewer.plugin.rvdq", "ghviewer.plugin.rvhi", "ghviewer.plugin.rvmsg"};

	@ClassRule
	public static final TestRule PLUGIN_STARTED = startedPlugin(PLUGIN);

	/**
	 * Casts whatever the started plugin returns for the ID, so an ID bound to another type fails
	 * here with a ClassCastException.
	 */
	private static IDatasourceFactory X_factory(String probeID) {
		return (IDatasourceFactory) PLUGIN.getInstance(probeID);
	}

	@Test
	public void eachProbesConfigStartsItsDatasource() throws Exception {
		// Compared as a string, so both the set of IDs and their registration order count. The
		// list includes factories these tests do not exercise, and here rvmsg comes before rvhi,
		// unlike in PROBES.
		assertEquals("[ghviewer.plugin.rvdq, ghviewer.plugin.rvmsg, ghviewer.plugin.rvhi, ghviewer.plugin.rvtrace, plugin.custom.RVRD, ghviewer.plugin.hawk]",
				extensionIDs(PLUGIN, IDatasourceFactory.EXTENSION_POINT_ID).toString());
		String[] names = {"RVDQDatasource", "RVDatasource", "RVMSGDatasource"};
		// Each probe has its own config factory plugin, and that plugin's probe ID must point back
		// to PROBES[i].
		String[] factories = {"probe.rv.rvdq.factory", "probe.rv.rvhi.factory", "probe.rv.rvmsg.factory"};
		for (int i = 0; i < PROBES.length; i++) {
			IDatasourceFactory factory = X_factory(PROBES[i]);
			assertEquals(names[i], factory.getDatasourceName());
			assertEquals("", factory.getTablePrefix());
			ProbeConfigFactoryPlugin probe = (ProbeConfigFactoryPlugin) PLUGIN.getInstance(factories[i]);
			assertEquals(PROBES[i], probe.getProbeID());
			Config config = probe.getFactory().createConfigFromSource();
			// The default config is named after the datasource; for example, the rvhi probe gives
			// RVDatasource.
			assertEquals(names[i], config.getName());
			AbstractDatasource datasource = (AbstractDatasource) factory.createDatasource();
			// The steps follow the host's order: prepare with the config, create the schema,
			// start, stop, destroy.
			datasource.prepareDatasource(config);
			datasource.createSchema();
			datasource.startupDatasource();
			datasource.shutdownDatasource();
			datasource.destroy();
			// The probe's name is the failure message, so a failure shows which probe broke;
			// neither data nor alerts may appear between startup and shutdown.
			assertTrue(names[i], datasource.getData().isEmpty() && datasource.getAlerts().isEmpty());
		}
	}

	@Test
	public void configPanelsRestoreSaveAndSummarise() throws Exception {
		// RVDQ gets two sessions and an update period of 30. RV gets one session and a reconnect
		// period of 9. RVMSG gets one subscriber with one message and one field, and &gt; stands
		// for the > in its subject.
		String[] configs = {
				"<RVDQDatasource name='RVDQDatasource' updatePeriod='30'><Session group='G1' service='7500' network=';239.1.1.1' daemon='tcp:7500'/>"
						+ "<Session group='G2' service='7522' network='' daemon='tcp:host2:7500'/></RVDQDatasource>",
				"<RVDatasource name='RVDatasource' usePluginTimestamps='false' reconnectPeriod='9'>"
						+ "<Session group='G1' service='7500' network='eth0;239.1.1.1' daemon='tcp:xn--bcher-kva.example:7500'/></RVDatasource>",
				"<RVMSGDatasource name='RVMSGDatasource'><messageSubscriberController><messageSubscriber name='shop' service='7500' network='' daemon=''>"
						+ "<messages><message name='orders' subject='ORDERS.&gt;' useDefaultValues='false'><fields>"
						+ "<field name='qty' idName='qty' dataType='0' dataTypeLength='-1' defaultValue='' selected='true'/></fields></message>"
						+ "</messages></messageSubscriber></messageSubscriberController></RVMSGDatasource>"};
		// Each pair is (text the summary contains, text it ends with). The RVDQ summary mentions
		// 30 seconds and ends with its session count, 2; the RV one mentions 9 and ends with 1.
		// For RVMSG both are empty, which contains and endsWith always accept, so only the
		// non-empty check applies to it.
		String[][] summaries = {{"30 seconds", "2"}, {"9", "1"}, {"", ""}};
		for (int i = 0; i < PROBES.length; i++) {
			SimpleXMLConfig config = xmlConfig(configs[i]);
			IDatasourceConfigPanel panel = assertConfigPanelSavesTheConfigBack(X_factory(PROBES[i]), config);
			// An identity check: asking for the panel under the "changed" key yields the very
			// component that the plain getPanel returns.
			assertTrue(panel.getPanel("changed") == panel.getPanel());
			String summary = panel.getConfigSummary(config);
			assertTrue(summary, !summary.isEmpty() && summary.contains(summaries[i][0]) && summary.endsWith(summaries[i][1]));
		}
	}

	@Test
	public void browserBranchesReadTheStoredRows() throws Exception {
		// DQ.A is stored twice in G1 (at times 2000 and 3000), DQ.B once in G1, and DQ.C in G2.
		// Hosts alpha and beta share a subnet and a service, while gamma has its own.
		DbConnectionPool pool = database("rvbrowser",
				"create table dqgroup_mrv (time bigint, dqname varchar(100), grp varchar(30))",
				"insert into dqgroup_mrv values (1000, 'DQ.B', 'G1'), (2000, 'DQ.A', 'G1'), (3000, 'DQ.A', 'G1'), (4000, 'DQ.C', 'G2')",
				"create table rvhi_mrv (time bigint, grp varchar(30), hostIP varchar(20), hostname varchar(50), service varchar(20), network varchar(20))",
				"insert into rvhi_mrv values (1000, 'G1', '10.0.1.5', 'alpha', '7500', '10.0.1'), (2000, 'G1', '10.0.1.7', 'beta', '7500', '10.0.1'),"
						+ " (3000, 'G2', '10.0.2.9', 'gamma', '7522', '10.0.2')");

		DefaultDatasourceBrowserNode rvdq = X_branch(PROBES[0], pool);
		assertEquals("RVDQ", rvdq.getTitle());
		DefaultDatasourceBrowserNode groups = rvdq.getChild("DQ Groups");
		assertEquals(2, groups.getChildren().size());
		// The two DQ.A rows collapse into one node, so G1 ends with 2 children, DQ.A and DQ.B.
		DefaultDatasourceBrowserNode dqA = groups.getChild("G1").getChild("DQ.A");
		assertEquals("[grp == G1]", groups.getChild("G1").getContexts().toString());
		assertEquals("[dqname == DQ.A]", dqA.getContexts().toString());
		// The tooltip ends with the latest time stored for DQ.A, 3000 rather than 2000, in this
		// date pattern.
		assertTrue(dqA.getTooltip(), dqA.getTooltip().endsWith(new SimpleDateFormat("HH:mm:ss dd-MM-yyyy").format(3000L)));
		assertEquals(2, groups.getChild("G1").getChildren().size());

		DefaultDatasourceBrowserNode rvhi = X_branch(PROBES[1], pool);
		assertNull(rvhi.getError());
		DefaultDatasourceBrowserNode subnet = rvhi.getChild("Subnets").getChild("10.0.1");
		// A subnet node filters hosts with the .* operator on hostIP, and it holds the two hosts
		// alpha and beta.
		assertEquals("[hostIP .* 10.0.1]", subnet.getContexts().toString());
		assertEquals(2, subnet.getChildren().size());
		// Under a service, each host node is labelled with its IP and hostname in parentheses, and
		// it filters on that exact hostIP.
		assertEquals("[hostIP == 10.0.2.9]", rvhi.getChild("Services").getChild("7522").getChild("10.0.2.9 (gamma)").getContexts().toString());
		// Type/Subnets nests subnets under groups, so G1 and then its subnet lead to the same two
		// hosts.
		assertEquals(2, rvhi.getChild("Type/Subnets").getChild("G1").getChild("10.0.1").getChildren().size());

		DefaultDatasourceBrowserNode rvmsg = X_branch(PROBES[2], pool);
		// The rvmsg branch finds none of its own tables in this database, so it reports an error
		// and builds no children.
		assertTrue(rvmsg.getError() != null && rvmsg.getChildren().isEmpty());

		// without the tables the branches are marked as failed
		DefaultDatasourceBrowserNode empty = X_branch(PROBES[0], new DbConnectionPool("rvbrowser-empty"));
		// The error lands on the DQ Groups child rather than on the root.
		assertTrue(empty.getChild("DQ Groups").getError() != null);
	}

	private static DefaultDatasourceBrowserNode X_branch(String probeID, DbConnectionPool pool) {
		// Each call starts from a fresh root with no parent, title or context, which the branch
		// then fills.
		DefaultDatasourceBrowserNode node = new DefaultDatasourceBrowserNode(null, null, null);
		// SimpleDateFormat::new is the date-format source the branch uses for the tooltips checked
		// above.
		X_factory(probeID).createBrowserBranch().defineBrowserBranch(node, pool, SimpleDateFormat::new);
		return node;
	}
}

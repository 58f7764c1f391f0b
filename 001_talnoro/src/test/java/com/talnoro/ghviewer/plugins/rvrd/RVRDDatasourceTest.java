/*
 * Runs the rvrd datasource end to end against RvrdServer routers that run inside the test JVM.
 * Each datasource comes from the factory of the shared, started TibcoRVPlugin and is driven
 * through prepareDatasource, createSchema, startupDatasource and shutdownDatasource in that order.
 * The first test routes known byte counts between two linked routers and checks the single
 * "server" row. It also checks that a link whose router is stopped adds neither a row nor an
 * alert. The second test checks that the config panel saves its links back, and that the browser
 * branch builds subnet and neighbour trees from a stored table, or marks both trees failed when
 * the table is missing.
 */
package com.talnoro.ghviewer.plugins.rvrd;

import static com.talnoro.testsupport.TestSupport.assertConfigPanelSavesTheConfigBack;
import static com.talnoro.testsupport.TestSupport.database;
import static com.talnoro.testsupport.TestSupport.startedPlugin;
import static com.talnoro.testsupport.TestSupport.waitForData;
import static com.talnoro.testsupport.TestSupport.xmlConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.tibco.rv.TibcoRVPlugin;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.probe.extensions.ProbeConfigFactoryPlugin;
import com.talnoro.ghviewer.api.AbstractDatasource;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.IDatasourceData;
import com.talnoro.ghviewer.api.IDatasourceFactory;
import com.talnoro.ghviewer.api.impl.DefaultDatasourceBrowserNode;
import com.talnoro.ghviewer.api.impl.DefaultDatasourceData;
import com.talnoro.ghviewer.plugins.rvrd.util.RVRDScrapper;
import com.talnoro.jdbc.DbConnectionPool;
import com.tibco.rvrd.RvrdServer;

/** The rvrd datasource, reached through TibcoRVPlugin, polls the statistics page of each chosen link between routing daemons. */
public class RVRDDatasourceTest {

	/**
	 * Shared by both tests; its getInstance lookups work only once the class rule has started it.
	 */
	private static final TibcoRVPlugin PLUGIN = new TibcoRVPlugin();

	/**
	 * Starts PLUGIN before any test runs, so X_factory and the probe lookup find their instances.
	 */
	@ClassRule
	public static final TestRule PLUGIN_STARTED = startedPlugin(PLUGIN);

	/**
	 * Looks the factory up by its registration key on every call; the cast throws
	 * ClassCastException if the key maps to another type.
	 */
	private static IDatasourceFactory X_factory() {
		return (IDatasourceFactory) PLUGIN.getInstance("plugin.custom.RVRD");
	}

	@Test
	public void eachPollOfALinkGivesARowWithItsInboundAndOutboundCountsAndAnUnreadableRouterGivesNone() throws Exception {
		IDatasourceFactory factory = X_factory();
		assertEquals("RVRDDatasource", factory.getDatasourceName());
		assertEquals("rvrd_", factory.getTablePrefix());
		// R3 is stopped at once, so its pages cannot be read and the link that names it must
		// produce nothing.
		RvrdServer r1 = new RvrdServer("R1", "127.0.0.1", 0, 0);
		RvrdServer r2 = new RvrdServer("R2", "127.0.0.1", 0, 0);
		RvrdServer gone = new RvrdServer("R3", "127.0.0.1", 0, 0);
		gone.stop();
		// Created before the try block so that finally can shut it down even when setup fails.
		AbstractDatasource datasource = (AbstractDatasource) factory.createDatasource();
		try {
			r1.addLocalNetwork("lan1", "7510", ";239.1.1.10");
			r2.addLocalNetwork("lan2", "7520", ";239.1.1.20");
			// Each router names the other as a neighbour, so R1's neighbor_stats page for R2 has
			// traffic to report.
			r1.addNeighbor("R2", r2.getURL());
			r2.addNeighbor("R1", r1.getURL());
			// Three 100-byte messages from R1 and one 50-byte message back become the expected
			// counts: outbound 3 messages and 300 bytes, inbound 1 message and 50 bytes.
			for (int i = 0; i < 3; i++) {
				r1.route("R2", new byte[100]);
			}
			r2.route("R1", new byte[50]);

			// the probe's own config has no links: the datasource runs idle
			ProbeConfigFactoryPlugin probe = (ProbeConfigFactoryPlugin) PLUGIN.getInstance("probe.rv.rvrd.factory");
			assertEquals("plugin.custom.RVRD", probe.getProbeID());
			// Runs a separate datasource on the probe's default config through the whole
			// lifecycle, so an empty links list must start and stop without producing data.
			AbstractDatasource idle = (AbstractDatasource) factory.createDatasource();
			idle.prepareDatasource(probe.getFactory().createConfigFromSource());
			idle.createSchema();
			idle.startupDatasource();
			idle.shutdownDatasource();
			assertTrue(idle.getData().isEmpty());

			// Two links: R1's stats for R2, which can be read, and the stopped R3's stats for R1,
			// which cannot; seedURL points at R1.
			datasource.prepareDatasource(xmlConfig("<RVRDDatasource seedURL='" + r1.getURL() + "'><links>"
					+ X_link(r1.getURL() + "neighbor_stats?name=R2", r2.getURL())
					+ X_link(gone.getURL() + "neighbor_stats?name=R1", r1.getURL()) + "</links></RVRDDatasource>"));
			// Every row goes to the one sub-source "server".
			assertEquals("[server]", datasource.createSchema().getSubSourceIds().toString());
			datasource.startupDatasource();
			List<Message> rows = new ArrayList<Message>();
			// waitForData returns the datasource's data once some has arrived; each item's message
			// carries the row in its "server" field.
			for (IDatasourceData data : waitForData(datasource)) {
				rows.add(((DefaultDatasourceData) data).getMessage().get("server").getMessageValue());
			}
			// Shutting down before the checks stops further polls from adding rows while they run.
			datasource.shutdownDatasource();
			assertTrue(datasource.getAlerts().isEmpty());
			// Only the R1-to-R2 link yields a row.
			assertEquals(1, rows.size());
			Message row = rows.get(0);
			assertEquals("R1 127.0.0.1 127.0.0 7510 " + r1.getURL(), row.get("FromRouterName").getValue() + " " + row.get("FromHostIP").getValue() + " "
					+ row.get("FromNetwork").getValue() + " " + row.get("FromService").getValue() + " http://127.0.0.1:" + row.get("FromHttpPort").getValue() + "/");
			assertEquals("R2 127.0.0.1 7520 " + r2.getURL(), row.get("ToRoutername").getValue() + " " + row.get("ToHost").getValue() + " "
					+ row.get("ToService").getValue() + " http://127.0.0.1:" + row.get("ToHttpPort").getValue() + "/");
			// The counts are seen from R1: 3 x 100 = 300 bytes outbound, 1 x 50 inbound.
			assertEquals("3 300 1 50", row.get("outbound_msgs").getValue() + " " + row.get("outbound_bytes").getValue() + " "
					+ row.get("inbound_msgs").getValue() + " " + row.get("inbound_bytes").getValue());
			// With no compression the compressed byte count equals the raw 300 and the ratio is 1.
			// The byte rate depends on timing, so it only has to be positive.
			assertEquals(300.0, ((Number) row.get("outbound_compr_bytes").getValue()).doubleValue(), 0);
			assertEquals(1f, row.get("outbound_compr_ratio").getValue());
			assertTrue(((Float) row.get("outbound_bytessec").getValue()) > 0);

			// the router's self-signed certificate is trusted on the datasource's connections alone
			try {
				// A plain URL connection uses the JVM's default SSL settings, so an SSLException
				// shows the datasource left those settings unchanged.
				new URL("https://127.0.0.1:" + r1.getHttpsPort() + "/" + RVRDScrapper.XML_CONFIG_RELATIVE_URL).openStream().close();
				fail("another HTTPS connection trusted the router's certificate");
			} catch (SSLException expected) {
			}
		} finally {
			// Runs even on failure; on success the datasource is already shut down, so this second
			// call must be tolerated.
			datasource.shutdownDatasource();
			r1.stop();
			r2.stop();
		}
	}

	/**
	 * Leaves out the router names, so the names in the row must come from the routers' pages;
	 * from_router_name is absent yet the row shows R1.
	 */
	private static String X_link(String statURL, String toURL) {
		return "<link from_host_name='127.0.0.1' stat_url='" + statURL + "' to_router_url='" + toURL + "'/>";
	}

	@Test
	public void configPanelKeepsTheRestoredLinksAndNamesTheirRoutersAndTheBrowserBranchReadsTheStoredRows() throws Exception {
		// Unlike X_link, these links name both routers; the summary check below expects the
		// from-router names in link order.
		SimpleXMLConfig config = xmlConfig("<RVRDDatasource seedURL='http://xn--bcher-kva.example:7580/'><links>"
				+ "<link from_host_name='alpha' from_router_name='R1' stat_url='http://alpha:7580/neighbor_stats?name=R2' to_router_name='R2' to_router_url='http://beta:7580/'/>"
				+ "<link from_host_name='beta' from_router_name='R2' stat_url='http://beta:7580/neighbor_stats?name=R1' to_router_name='R1' to_router_url='http://alpha:7580/'/>"
				+ "</links></RVRDDatasource>");
		// The host names do not resolve, so whatever the panel does with them must not stop the
		// config from being saved back as given.
		IDatasourceConfigPanel panel = assertConfigPanelSavesTheConfigBack(X_factory(), config);
		// The panel returns the same component for a named request as for the plain getPanel().
		assertTrue(panel.getPanel("changed") == panel.getPanel());
		// The summary is passed as the assertion message, so a failure shows what it actually
		// ended with.
		assertTrue(panel.getConfigSummary(config), panel.getConfigSummary(config).endsWith("R1 R2 "));

		// Three stored rows: R1 twice on subnet 10.0.1 (to R2 and to R3), and R2 once on 10.0.2.
		DbConnectionPool pool = database("rvrdbrowser",
				"create table rvrd_server_mrv (time bigint, FromRouterName varchar(30), FromHostIP varchar(30), FromNetwork varchar(30),"
						+ " ToRoutername varchar(30), ToHostIP varchar(30))",
				"insert into rvrd_server_mrv values (1000, 'R1', '10.0.1.5', '10.0.1', 'R2', '10.0.2.6'), (2000, 'R1', '10.0.1.5', '10.0.1', 'R3', '10.0.3.7'),"
						+ " (3000, 'R2', '10.0.2.6', '10.0.2', 'R1', '10.0.1.5')");
		DefaultDatasourceBrowserNode branch = new DefaultDatasourceBrowserNode(null, null, null);
		// The date-format supplier builds a new SimpleDateFormat for each call.
		X_factory().createBrowserBranch().defineBrowserBranch(branch, pool, SimpleDateFormat::new);
		assertNull(branch.getChild("Subnets").getError());
		// Subnet 10.0.1 has one child for each of its two stored rows, and its context is a
		// pattern condition on FromHostIP.
		DefaultDatasourceBrowserNode subnet = branch.getChild("Subnets").getChild("10.0.1");
		assertEquals("[FromHostIP .* 10.0.1]", subnet.getContexts().toString());
		assertEquals(2, subnet.getChildren().size());
		// Router nodes are labelled "name (IP)". The second child of R1 is R3, so R2 is ordered
		// before R3.
		DefaultDatasourceBrowserNode router = branch.getChild("Router Neighbours").getChild("R1 (10.0.1.5)");
		assertEquals("[FromRouterName == R1]", router.getContexts().toString());
		assertEquals(2, router.getChildren().size());
		assertEquals("[ToRoutername == R3]", router.getChildren().get(1).getContexts().toString());

		// without the table both sub-trees are marked as failed
		DefaultDatasourceBrowserNode empty = new DefaultDatasourceBrowserNode(null, null, null);
		// A pool with no tables, so the queries fail; the failure is recorded on each sub-tree
		// node rather than thrown.
		X_factory().createBrowserBranch().defineBrowserBranch(empty, new DbConnectionPool("rvrdbrowser-empty"), SimpleDateFormat::new);
		assertTrue(empty.getChild("Subnets").getError() != null && empty.getChild("Router Neighbours").getError() != null);
	}
}

/*
 * Starts TibjmsServer instances for each test and drives EMS datasources that the plugin's factory
 * builds from XML configs. X_start keeps the newest datasource in m_datasource, and X_rows
 * flattens its handed-over items into per-section row messages that the assertions filter, sum and
 * collect names from. Servers from X_server, connections from X_session and the datasource in
 * m_datasource are recorded in fields and released after each test. Anything else a test starts
 * must therefore be stopped by that test. Besides polling, filters, the config panel and the
 * browser branch, the tests cover broker discovery along routes, the probe's config and failing
 * connections.
 */
package com.talnoro.ghviewer.plugins.ems;

import static com.talnoro.testsupport.TestSupport.database;
import static com.talnoro.testsupport.TestSupport.extensionIDs;
import static com.talnoro.testsupport.TestSupport.waitFor;
import static com.talnoro.testsupport.TestSupport.waitForData;
import static com.talnoro.testsupport.TestSupport.xmlConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import javax.jms.MessageProducer;
import javax.jms.Session;

import org.junit.After;
import org.junit.Test;

import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.jms.utils.JMSUtils;
import com.talnoro.a3.tibco.ems.EMSPlugin;
import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.probe.extensions.ProbeConfigFactoryPlugin;
import com.talnoro.ghTester.probe.model.ProbePropertySource;
import com.talnoro.ghviewer.api.AbstractDatasource;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.IDatasourceData;
import com.talnoro.ghviewer.api.IDatasourceFactory;
import com.talnoro.ghviewer.api.gui.DefaultComponentFactory;
import com.talnoro.ghviewer.api.impl.DefaultDatasourceBrowserNode;
import com.talnoro.ghviewer.api.impl.DefaultDatasourceData;
import com.talnoro.ghviewer.api.impl.DefaultDatasourceSchema;
import com.talnoro.ghviewer.plugins.ems.discovery.EMSBrokerDiscovery;
import com.talnoro.ghviewer.plugins.ems.discovery.EMSDiscoveredData;
import com.talnoro.ghviewer.plugins.ems.filtering.Filter;
import com.talnoro.ghviewer.plugins.ems.filtering.FilterGroup;
import com.talnoro.ghviewer.plugins.ems.filtering.gui.FilterConfigPanel;
import com.talnoro.jdbc.DbConnectionPool;
import com.tibco.tibjms.TibjmsQueueConnectionFactory;
import com.tibco.tibjms.TibjmsServer;

/** The EMS datasource, its config panel, browser branch and broker discovery, as the host reaches them through EMSPlugin, against stand-in EMS servers on free ports. */
public class EMSDatasourceTest {

	private static final EMSPlugin PLUGIN = new EMSPlugin();

	/**
	 * Filled by X_server and X_session, and released in stopAll.
	 */
	private final List<TibjmsServer> m_servers = new ArrayList<TibjmsServer>();
	private final List<javax.jms.Connection> m_connections = new ArrayList<javax.jms.Connection>();
	/**
	 * Only the latest datasource is held here, so a test that starts two must stop the earlier one
	 * itself.
	 */
	private AbstractDatasource m_datasource;

	@After
	public void stopAll() throws Exception {
		if (m_datasource != null) {
			m_datasource.shutdownDatasource();
			m_datasource.destroy();
		}
		for (javax.jms.Connection c : m_connections) {
			c.close();
		}
		for (TibjmsServer s : m_servers) {
			s.stop();
		}
	}

	@Test
	public void pollsGiveServerTopicQueueAndRouteRowsWithDeltasAndReconnect() throws Exception {
		// Port 0 leaves the choice of port to the server; the remaining strings declare its
		// destinations, routes and users.
		TibjmsServer remote = X_server(0);
		TibjmsServer local = X_server(0, "queue:orders", "topic:news", "route:" + remote.getURL());
		String localURL = local.getURL();
		// The local server is reached directly as admin. The remote one is reached through JNDI,
		// by a tibjmsnaming URL on its port and the QueueConnectionFactory name.
		X_start("<EMSDatasource><servers>"
				+ "<server url='" + localURL + "' username='admin' password='' directConnection='true'/>"
				+ "<server url='tibjmsnaming://127.0.0.1:" + X_port(remote) + "' directConnection='false' icf='com.tibco.tibjms.naming.TibjmsInitialContextFactory'"
				+ " cf='QueueConnectionFactory' JNDIUser='' JNDIPassword=''/></servers></EMSDatasource>");
		// Each server's rows are found by the URL that its TibjmsServer reports.
		waitFor(() -> !X_rows("server", remote.getURL()).isEmpty() && !X_rows("server", localURL).isEmpty(), "a row of each server");
		Message server = X_rows("server", localURL).get(0);
		assertEquals("UP", server.get("status").getValue());
		assertEquals(local.getName(), server.get("broker").getValue());
		assertEquals("127.0.0.1", server.get("hostIP").getValue());
		assertEquals(1, X_number(server, "qc"));

		// messages sent after the calibrating poll come back as deltas
		Session session = X_session(localURL);
		MessageProducer orders = session.createProducer(session.createQueue("orders"));
		for (int i = 0; i < 3; i++) {
			orders.send(session.createTextMessage("order " + i));
		}
		// Summing imc across all orders rows gives 3 however the sends split between polls,
		// because each row holds only its own poll's increase. Nothing consumes the queue, so omc
		// sums to 0.
		waitFor(() -> X_sum("queue", "orders", "imc") == 3, "the three orders in");
		assertEquals(0, X_sum("queue", "orders", "omc"));
		// pmc is not summed here: the latest row alone shows all 3.
		assertEquals(3, X_number(X_last("queue", "orders"), "pmc"));
		// The server-wide imc includes at least these three messages.
		assertTrue(X_sum("server", localURL, "imc") >= 3);

		// news reaches the remote server's subscriber over the route
		Session subscriber = X_session(remote.getURL());
		subscriber.createConsumer(subscriber.createTopic("news"));
		MessageProducer news = session.createProducer(session.createTopic("news"));
		// The send repeats on each poll of waitFor until the route reports outgoing messages,
		// which covers the time before the route carries them.
		waitFor(() -> {
			news.send(session.createTextMessage("news"));
			return X_sum("route", null, "omc") > 0;
		}, "news over the route");
		// Route rows are looked up by remoteServer, which holds the remote server's name.
		Message route = X_last("route", remote.getName());
		assertEquals(remote.getURL(), route.get("remoteURL").getValue());
		assertEquals("MULTI-HOP", route.get("zoneType").getValue());
		// No field name appears twice in a route row.
		assertEquals(route.getFieldNames().size(), new HashSet<String>(route.getFieldNames()).size());
		assertTrue(X_sum("route", null, "omc") > 0);
		assertTrue(X_sum("topic", "news", "omc") > 0);

		// the server goes down and comes back on its port
		local.stop();
		// The port comes from X_port of the stopped server.
		TibjmsServer again = X_server(X_port(local), "queue:orders");
		Date restarted = new Date(again.getStartTime());
		// A row whose strt equals the new server's start time can only come from a poll after the
		// restart.
		waitFor(() -> X_rows("server", localURL).stream().anyMatch(r -> restarted.equals(r.get("strt").getValue())), "a row of the restarted server");

		m_datasource.shutdownDatasource();
		int count = m_datasource.getData().size();
		// With the datasource stopped, no further item may appear over two rate intervals.
		Thread.sleep(2 * TibjmsServer.RATE_INTERVAL);
		assertEquals(count, m_datasource.getData().size());
	}

	@Test
	public void filtersDecideWhichDestinationsAreReported() throws Exception {
		X_server(0, "queue:orders.eu", "queue:orders.us", "queue:orders.tmp", "queue:billing", "queue:audit.log",
				"topic:prices.fx", "topic:prices.eq", "topic:alerts");
		// Queue filters: mode 0 admits names starting with "orders." or "audit" (a comma-separated
		// list). Mode 1 then removes *.t?p (orders.tmp) and names containing "log" (audit.log),
		// and billing matches no include. Topic filters: isNot on endswith ".eq" admits prices.fx
		// and alerts, then equals "alerts" in mode 1 removes alerts.
		X_start("<EMSDatasource><servers><server url='" + m_servers.get(0).getURL() + "' directConnection='true'/></servers>"
				+ "<queuefilters><filter operationid='operation.startswith' value='orders.,audit' mode='0'/>"
				+ "<filter operationid='operation.wildcard' value='*.t?p' mode='1'/>"
				+ "<filter operationid='operation.contains' value='log' mode='1'/></queuefilters>"
				+ "<topicfilters><filter operationid='operation.endswith' value='.eq' mode='0' isNot='true'/>"
				+ "<filter operationid='operation.equals' value='alerts' mode='1'/></topicfilters>"
				+ "<routefilters/></EMSDatasource>");
		// Waits for the first item only; the filtered names can already be read there.
		waitForData(m_datasource);
		// X_names merges all rounds into a sorted set, so only which names appear counts, not how
		// often.
		assertEquals("[orders.eu, orders.us]", X_names("queue").toString());
		assertEquals("[prices.fx]", X_names("topic").toString());

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is redirected to a buffer while FilterGroup.main prints, and the finally
		// block restores it even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			FilterGroup.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Lines of the form Accept "name": false are dropped, and each true line becomes the name
		// followed by a space, leaving the accepted names in printed order. \\w+ matches word
		// characters only, and \\R matches any line break.
		String accepted = printed.toString().replaceAll("Accept \"(\\w+)\": false\\R", "").replaceAll("Accept \"(\\w+)\": true\\R", "$1 ");
		assertEquals("David Kye Francis ", accepted);
	}

	@Test
	public void configPanelKeepsTheThreeFilterTabsAndTheBranchReadsTheStoredRows() throws Exception {
		IDatasourceConfigPanel panel = X_factory().createConfigPanel();
		panel.buildPanel(null, new DefaultComponentFactory());
		SimpleXMLConfig config = new SimpleXMLConfig();
		config.setFromXMLString("<EMSDatasource name='EMSDatasource'>"
				+ "<queuefilters><filter operationid='operation.contains' value='orders' mode='0' isNot='false'/></queuefilters>"
				+ "<topicfilters><filter operationid='operation.wildcard' value='prices.*' mode='1' isNot='true'/></topicfilters>"
				+ "<routefilters/></EMSDatasource>");
		panel.restoreState(config);
		List<String> changes = new ArrayList<String>();
		// Records every "changed" event from the component registered under that key.
		panel.getPanel("changed").addPropertyChangeListener("changed", e -> changes.add(e.getPropertyName()));
		// The third tab holds the route filters, as the routefilters section of the saved config
		// shows.
		FilterConfigPanel routes = (FilterConfigPanel) X_tabs(panel)[2];
		Filter zone = new Filter();
		zone.setOperationID("operation.equals");
		zone.setMode(Filter.EXCLUDE);
		zone.setValue("EMS-B");
		routes.getFilterGroup().addFilter(zone);
		// The added filter appears at once in the tab's table model and fires exactly one change.
		assertEquals(1, routes.getTableModel().getRowCount());
		assertEquals(1, changes.size());
		SimpleXMLConfig saved = new SimpleXMLConfig("EMSDatasource");
		panel.saveToConfig(saved);
		// The expected config is the restored one with this filter appended under routefilters.
		config.getChild("routefilters").addChild(X_filter(config, "operation.equals", "EMS-B", Filter.EXCLUDE));
		// Compared as strings, so element order, attributes and isNot='false' must all match what
		// the panel writes.
		assertEquals(config.toString(), saved.toString());
		assertEquals("", panel.getConfigSummary(saved));
		// a filter saved without a value restores as an empty one
		assertTrue(new FilterGroup(xmlConfig("<queuefilters><filter operationid='operation.startswith' mode='0'/></queuefilters>")).accept("orders"));

		// EMS-A and EMS-B share a subnet, and EMS-C is in another. Routes run from A to B and from
		// B to A, both in zone default. news and prices are topics of A and C, and A holds orders
		// and billing while B holds orders.
		DbConnectionPool pool = database("emsbrowser",
				"create table ems_server_mrv (id int, time bigint, broker varchar(50), hostip varchar(20))",
				"create table ems_route_mrv (id int, ems_server_mrv_id int, time bigint, remoteserver varchar(50), zone varchar(50))",
				"create table ems_topic_mrv (id int, ems_server_mrv_id int, time bigint, name varchar(100))",
				"create table ems_queue_mrv (id int, ems_server_mrv_id int, time bigint, name varchar(100))",
				"insert into ems_server_mrv values (1, 1000, 'EMS-A', '10.0.1.5'), (2, 2000, 'EMS-B', '10.0.1.7'), (3, 3000, 'EMS-C', '10.0.2.9')",
				"insert into ems_route_mrv values (1, 1, 1500, 'EMS-B', 'default'), (2, 2, 2500, 'EMS-A', 'default')",
				"insert into ems_topic_mrv values (1, 1, 1000, 'news'), (2, 3, 3000, 'prices')",
				"insert into ems_queue_mrv values (1, 1, 1000, 'orders'), (2, 1, 1000, 'billing'), (3, 2, 2000, 'orders')");
		DefaultDatasourceBrowserNode ems = new DefaultDatasourceBrowserNode(null, null, null);
		X_factory().createBrowserBranch().defineBrowserBranch(ems, pool, SimpleDateFormat::new);
		assertEquals("EMS", ems.getTitle());
		// A subnet node filters on hostIP with the .* operator.
		DefaultDatasourceBrowserNode subnet = ems.getChild("subnet").getChild("10.0.1");
		assertEquals("[hostIP .* 10.0.1]", subnet.getContexts().toString());
		// Under a subnet, each server node lists its routes, and each route filters on the remote
		// broker.
		assertEquals("[broker == EMS-B]", subnet.getChild("EMS-A").getChild("EMS-B").getContexts().toString());
		// A server node's tooltip ends with its stored time, 1000.
		assertTrue(subnet.getChild("EMS-A").getTooltip().endsWith(new SimpleDateFormat("HH:mm:ss dd-MM-yyyy").format(1000L)));
		// EMS-C has no route rows, so it has no children.
		assertEquals(0, ems.getChild("subnet").getChild("10.0.2").getChild("EMS-C").getChildren().size());
		// Both route rows lie in zone default, which gets 2 children.
		assertEquals(2, ems.getChild("zone").getChild("default").getChildren().size());
		// Topic nodes sit under their server and filter on name.
		assertEquals("[name == prices]", ems.getChild("topic").getChild("EMS-C").getChild("prices").getContexts().toString());
		// EMS-A holds two queues, orders and billing.
		assertEquals(2, ems.getChild("queue").getChild("EMS-A").getChildren().size());

		// without the tables each grouping is marked as failed
		DefaultDatasourceBrowserNode empty = new DefaultDatasourceBrowserNode(null, null, null);
		X_factory().createBrowserBranch().defineBrowserBranch(empty, new DbConnectionPool("emsbrowser-empty"), SimpleDateFormat::new);
		for (String group : new String[] {"subnet", "zone", "topic", "queue"}) {
			assertTrue(group, empty.getChild(group).getError() != null);
		}
	}

	@Test
	public void discoveryFollowsRoutesFromTheSeed() throws Exception {
		// The port comes from a socket that is already closed, so nothing listens on it.
		int nothing = X_freePort();
		TibjmsServer far = X_server(0);
		TibjmsServer middle = X_server(0, "route:" + far.getURL());
		// The seed routes to middle and to the unused port; middle routes to far.
		TibjmsServer seed = X_server(0, "route:" + middle.getURL(), "route:tcp://127.0.0.1:" + nothing);
		// Waits for one active bridge on the first network connector of the seed and of middle.
		waitFor(() -> seed.getBrokerService().getNetworkConnectors().get(0).activeBridges().size() == 1
				&& middle.getBrokerService().getNetworkConnectors().get(0).activeBridges().size() == 1, "the routes between the servers");
		EMSBrokerDiscovery discovery = new EMSBrokerDiscovery();
		List<String> found = new ArrayList<String>();
		List<String> failed = new ArrayList<String>();
		discovery.setListener(new EMSDiscoveredData() {
			@Override
			public void onNewEMSData(int type, Object data) {
				// Each found event records its type with the broker URL, the route's broker name,
				// the zone name, or the raw data.
				found.add(type + " " + (type == BROKER ? ((EMSBrokerDiscovery.Broker) data).getBrokerUrl()
						: type == ROUTE ? ((EMSBrokerDiscovery.Route) data).getBrokerName() : type == ZONE ? ((EMSBrokerDiscovery.Zone) data).getZoneName() : data));
			}

			@Override
			public void onFailedEMSData(int type, Object data) {
				// Every failure is read as a broker and recorded by its URL.
				failed.add(type + " " + ((EMSBrokerDiscovery.Broker) data).getBrokerUrl());
			}
		});
		discovery.addSeedBroker("127.0.0.1:" + nothing, "admin", "");
		discovery.addSeedBroker(seed.getURL(), "admin", "");
		// With true, the call returns only once discovery is over, as isRunning being false right
		// after shows.
		discovery.startDiscovery(true);
		assertFalse(discovery.isRunning());
		// The order runs: seed broker, its zone default, then for each route the remote name
		// followed by that broker, first middle and then far. The route to the unused port appears
		// as route2, and a type -1 event with null data ends the list.
		assertEquals("[1 " + seed.getURL() + ", 3 default, 2 " + middle.getName() + ", 1 " + middle.getURL() + ", 2 " + far.getName() + ", 1 " + far.getURL()
				+ ", 2 route2, -1 null]", found.toString());
		// The unused address fails twice: once as a seed and once when reached through the seed's
		// route.
		assertEquals("[1 tcp://127.0.0.1:" + nothing + ", 1 tcp://127.0.0.1:" + nothing + "]", failed.toString());
	}

	@Test
	public void thePluginHandsTheFactoryAndTheProbesConfigStartsIt() throws Exception {
		assertEquals("[ghviewer.plugin.ems]", extensionIDs(PLUGIN, IDatasourceFactory.EXTENSION_POINT_ID).toString());
		assertEquals("EMSDatasource", X_factory().getDatasourceName());
		assertEquals("ems_", X_factory().getTablePrefix());

		TibjmsServer server = X_server(0, "queue:orders", "user:admin:secret");
		ProbeConfigFactoryPlugin probe = (ProbeConfigFactoryPlugin) PLUGIN.getInstance("probe.ems.factory");
		assertEquals("ghviewer.plugin.ems", probe.getProbeID());
		Config config = probe.getFactory().createConfigFromSource();
		// Decorating fills the default config from probe properties: url, directConnection, User,
		// and Password in the form JMSUtils encrypts. Every other property name gets null.
		probe.getFactory().decorateConfigFromSource(config, new ProbePropertySource() {
			@Override
			public Iterable<String> getProperties() {
				return null;
			}

			@Override
			public String getPropertyValue(String name) {
				return name.equals("url") ? server.getURL() : name.equals("directConnection") ? "true" : name.equals("User") ? "admin"
						: name.equals("Password") ? JMSUtils.getEncryptedPassword("secret") : null;
			}
		});
		m_datasource = (AbstractDatasource) X_factory().createDatasource();
		m_datasource.prepareDatasource(config);
		// Four subsources, in the order server, topic, queue, route.
		assertEquals("[server, topic, queue, route]", ((DefaultDatasourceSchema) m_datasource.createSchema()).getSubSourceIds().toString());
		m_datasource.startupDatasource();
		waitFor(() -> !X_rows("queue", "orders").isEmpty(), "a row of the orders queue");
		assertEquals(server.getName(), X_last("server", server.getURL()).get("broker").getValue());
	}

	@Test
	public void eachDatasourceKeepsAndStopsOnlyItsOwnServers() throws Exception {
		TibjmsServer first = X_server(0);
		TibjmsServer second = X_server(0);
		X_start("<EMSDatasource><servers><server url='" + first.getURL() + "' directConnection='true'/></servers></EMSDatasource>");
		// X_start below replaces m_datasource, so the first datasource is kept here in order to
		// stop it.
		AbstractDatasource one = m_datasource;
		try {
			X_start("<EMSDatasource><servers><server url='" + second.getURL() + "' directConnection='true'/></servers></EMSDatasource>");
			waitFor(() -> !X_rows("server", second.getURL()).isEmpty(), "a row of the second server");
			// Stopping the first datasource must not stop the polling of the second.
			one.shutdownDatasource();
			int rows = X_rows("server", second.getURL()).size();
			waitFor(() -> X_rows("server", second.getURL()).size() > rows, "rows of the second server after the first datasource stopped");
			// X_rows reads only the second datasource, which never reports the first server.
			assertTrue(X_rows("server", first.getURL()).isEmpty());
		} finally {
			// stopAll handles only m_datasource, so the first datasource is stopped and destroyed
			// here.
			one.shutdownDatasource();
			one.destroy();
		}
	}

	@Test
	public void aServerWhereNothingListensOrAWrongPasswordGivesNoRows() throws Exception {
		String nowhere = "127.0.0.1:" + X_freePort();
		try {
			// A JNDI URL where nothing listens makes X_start throw a ConfigException that names
			// the address.
			X_start("<EMSDatasource><servers><server url='tibjmsnaming://" + nowhere + "' directConnection='false'"
					+ " icf='com.tibco.tibjms.naming.TibjmsInitialContextFactory' cf='QueueConnectionFactory'/></servers></EMSDatasource>");
			fail("a JNDI server where nothing listens");
		} catch (ConfigException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(nowhere));
		}
		try {
			// A reachable JNDI server that does not hold the named connection factory fails with
			// the factory's name in the message.
			X_start("<EMSDatasource><servers><server url='tibjmsnaming://127.0.0.1:" + X_port(X_server(0)) + "' directConnection='false'"
					+ " icf='com.tibco.tibjms.naming.TibjmsInitialContextFactory' cf='NoSuchFactory'/></servers></EMSDatasource>");
			fail("a connection factory that the JNDI server does not hold");
		} catch (ConfigException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("NoSuchFactory"));
		}
		m_datasource = null;
		TibjmsServer server = X_server(0, "user:admin:secret");
		// Direct connections to an unused address, or with a wrong password, do not fail the
		// start; they just produce no data, which is checked after three rate intervals.
		X_start("<EMSDatasource><servers><server url='tcp://" + nowhere + "' directConnection='true'/>"
				+ "<server url='" + server.getURL() + "' username='admin' password='wrong' directConnection='true'/></servers></EMSDatasource>");
		Thread.sleep(3 * TibjmsServer.RATE_INTERVAL);
		assertTrue(m_datasource.getData().isEmpty());
	}

	private static IDatasourceFactory X_factory() {
		return (IDatasourceFactory) PLUGIN.getInstance("ghviewer.plugin.ems");
	}

	private TibjmsServer X_server(int port, String... config) throws Exception {
		TibjmsServer server = new TibjmsServer(port, config);
		server.start();
		m_servers.add(server);
		return server;
	}

	private static int X_port(TibjmsServer server) {
		// The greedy .* removes everything up to the last colon, so a URL ending in :7222 yields
		// 7222.
		return Integer.parseInt(server.getURL().replaceAll(".*:", ""));
	}

	private static int X_freePort() throws Exception {
		// Port 0 binds any free port, and try-with-resources closes the socket before the port is
		// returned, so nothing listens on it.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private Session X_session(String url) throws Exception {
		// Uses a null user and password. The connection is started so that consumers receive, and
		// it is kept so stopAll can close it.
		javax.jms.Connection connection = new TibjmsQueueConnectionFactory(url, null, null).createConnection();
		connection.start();
		m_connections.add(connection);
		// A non-transacted session with automatic acknowledgement.
		return connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
	}

	private void X_start(String xml) throws Exception {
		// m_datasource is set before prepare, so stopAll also sees a datasource whose prepare
		// threw.
		m_datasource = (AbstractDatasource) X_factory().createDatasource();
		m_datasource.prepareDatasource(xmlConfig(xml));
		// The schema is created before startup, the same order the other tests follow.
		m_datasource.createSchema();
		m_datasource.startupDatasource();
	}

	/** Every row of a section handed over so far whose name (server: url; route: remoteServer) is the one given, or any row when name is null. */
	private List<Message> X_rows(String section, String name) {
		List<Message> rows = new ArrayList<Message>();
		for (IDatasourceData data : m_datasource.getData()) {
			Message update = ((DefaultDatasourceData) data).getMessage();
			for (MessageField field : update) {
				if (!field.getName().equals(section)) {
					continue;
				}
				List<Message> candidates = new ArrayList<Message>();
				// A server section holds one row directly; every other section holds a message
				// whose fields are its rows.
				if (section.equals("server")) {
					candidates.add(field.getMessageValue());
				} else {
					for (MessageField row : field.getMessageValue()) {
						candidates.add(row.getMessageValue());
					}
				}
				for (Message row : candidates) {
					// Rows are keyed by url for servers, remoteServer for routes, and name for
					// topics and queues.
					MessageField key = row.get(section.equals("server") ? "url" : section.equals("route") ? "remoteServer" : "name");
					// A null name keeps every row of the section.
					if (name == null || name.equals(key.getValue())) {
						rows.add(row);
					}
				}
			}
		}
		return rows;
	}

	private Message X_last(String section, String name) {
		List<Message> rows = X_rows(section, name);
		// Needs at least one match, so callers wait for a row first.
		return rows.get(rows.size() - 1);
	}

	private static long X_number(Message row, String counter) {
		// Read through Number, so both Integer and Long counters work.
		return ((Number) row.get(counter).getValue()).longValue();
	}

	private long X_sum(String section, String name, String counter) {
		long sum = 0;
		// Sums over every round, so for a delta counter this is the total since the first poll.
		for (Message row : X_rows(section, name)) {
			sum += X_number(row, counter);
		}
		return sum;
	}

	private TreeSet<String> X_names(String section) {
		// The TreeSet sorts the names and drops repeats across rounds.
		TreeSet<String> names = new TreeSet<String>();
		for (Message row : X_rows(section, null)) {
			names.add((String) row.get("name").getValue());
		}
		return names;
	}

	private static Config X_filter(Config parent, String operation, String value, int mode) {
		// createNew only builds the element; the caller adds it with addChild.
		Config filter = parent.createNew("filter");
		filter.set("operationid", operation);
		filter.set("value", value);
		filter.set("mode", mode);
		// isNot is written as false, matching what the panel writes, so the string comparison
		// holds.
		filter.set("isNot", false);
		return filter;
	}

	private static java.awt.Component[] X_tabs(IDatasourceConfigPanel panel) {
		// The panel's first component is the JTabbedPane, whose components are the tab panels in
		// tab order.
		return ((javax.swing.JTabbedPane) panel.getPanel().getComponent(0)).getComponents();
	}
}

/*
 * Runs the rvtrace datasource against an RvTraceAgent SNMP agent that runs inside the test JVM.
 * The first test publishes five messages on service 7641 and has the agent record two
 * retransmitted packets. It then polls the agent twice, with advisory subjects left out by default
 * and then kept, and checks the five sub-sources of the first poll. The second test checks that a
 * silent agent gives a HIGH alert naming its target and no data, and that a config without
 * LocalTransport fails at startup with a ConfigException as cause. The third test checks the
 * config panel's round trip and summary, and the browser tree built from stored tables linked
 * through rvtrace_network_mrv_id.
 */
package com.talnoro.ghviewer.plugins.rvtrace;

import static com.talnoro.testsupport.TestSupport.assertConfigPanelSavesTheConfigBack;
import static com.talnoro.testsupport.TestSupport.database;
import static com.talnoro.testsupport.TestSupport.startedPlugin;
import static com.talnoro.testsupport.TestSupport.waitFor;
import static com.talnoro.testsupport.TestSupport.waitForData;
import static com.talnoro.testsupport.TestSupport.xmlConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.tibco.rv.TibcoRVPlugin;
import com.talnoro.config.ConfigException;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.probe.extensions.ProbeConfigFactoryPlugin;
import com.talnoro.ghviewer.api.AbstractDatasource;
import com.talnoro.ghviewer.api.AlertLevelEnum;
import com.talnoro.ghviewer.api.DatasourceException;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.IDatasourceFactory;
import com.talnoro.ghviewer.api.impl.DefaultDatasourceBrowserNode;
import com.talnoro.ghviewer.api.impl.DefaultDatasourceData;
import com.talnoro.jdbc.DbConnectionPool;
import com.tibco.rvtrace.RvTraceAgent;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvRvdTransport;

/** The rvtrace datasource, reached through TibcoRVPlugin, polls rvtrace SNMP agents for the RV traffic they saw. */
public class RVTraceDatasourceTest {

	/**
	 * Shared by all tests; the class rule starts it before X_factory and the probe lookup use it.
	 */
	private static final TibcoRVPlugin PLUGIN = new TibcoRVPlugin();

	@ClassRule
	public static final TestRule PLUGIN_STARTED = startedPlugin(PLUGIN);

	/**
	 * Looks the factory up by its registration key on every call; the cast fails if the key maps
	 * to another type.
	 */
	private static IDatasourceFactory X_factory() {
		return (IDatasourceFactory) PLUGIN.getInstance("ghviewer.plugin.rvtrace");
	}

	@Test
	public void pollsTheAgentForNetworkMulticastRetransmissionPointToPointAndSubjectRows() throws Exception {
		IDatasourceFactory factory = X_factory();
		assertEquals("RVTraceDatasource", factory.getDatasourceName());
		assertEquals("rvtrace_", factory.getTablePrefix());
		// Port 0 lets the agent take a free port, which getPort reports for the target config.
		RvTraceAgent agent = new RvTraceAgent(0);
		TibrvRvdTransport publisher = new TibrvRvdTransport("7641", ";239.1.1.41", "tcp:7641");
		try {
			// Two of the five subjects begin with an underscore; these are the rows dropped when
			// advisory subjects are ignored.
			for (String subject : new String[] {"ORDERS.NEW", "ORDERS.NEW", "ORDERS.DONE", "_RV.INFO.TEST", "_INBOX.7F000001.1.2"}) {
				TibrvMsg msg = new TibrvMsg();
				msg.setSendSubject(subject);
				msg.add("n", Integer.valueOf(1));
				publisher.send(msg);
			}
			String host = InetAddress.getLocalHost().getHostAddress();
			agent.retransmit(7641, host, "127.0.0.1", 2);

			// advisory subjects left out (the default), then kept
			for (String subjectConfig : new String[] {"", "<Subject ignoreAdvisorySubjects='false'/>"}) {
				AbstractDatasource datasource = (AbstractDatasource) factory.createDatasource();
				// A local transport on port 0 and a single target, the agent, tagged lan;
				// networkId in the network row comes from this tag.
				datasource.prepareDatasource(xmlConfig("<RVTraceDatasource updatePeriod='1'><LocalTransport port='0'/>"
						+ "<TargetTransports><Target networkTag='lan' host='127.0.0.1' port='" + agent.getPort() + "'/></TargetTransports>"
						+ subjectConfig + "</RVTraceDatasource>"));
				// One poll fills five sub-sources, listed in this order.
				assertEquals("[network, multicast, retrans, ptp, subject]", datasource.createSchema().getSubSourceIds().toString());
				datasource.startupDatasource();
				// Only the first poll is checked, and the datasource is shut down before its
				// fields are read.
				Message poll = ((DefaultDatasourceData) waitForData(datasource).get(0)).getMessage();
				datasource.shutdownDatasource();
				// The alerts are the assertion message, so a failure shows what went wrong.
				assertTrue(datasource.getAlerts().toString(), datasource.getAlerts().isEmpty());

				Message network = poll.get("network").getMessageValue();
				assertEquals("lan", network.get("networkId").getValue());
				List<Message> multicast = X_rows(poll, "multicast");
				// Two multicast rows: the _All total first, then the one row for 7641. With only
				// one service seen, the total's bytes equal that row's bytes.
				assertEquals(2, multicast.size());
				assertEquals("_All", multicast.get(0).get("service").getValue());
				Message mc = multicast.get(1);
				assertEquals("7641 " + host + " 239.1.1.41", mc.get("service").getValue() + " " + mc.get("hostIP").getValue() + " " + mc.get("destination").getValue());
				assertEquals(Long.valueOf(4), mc.get("packets").getValue());
				assertEquals(Long.valueOf(2), mc.get("rtPackets").getValue());
				assertEquals(mc.get("bytes").getValue(), multicast.get(0).get("bytes").getValue());

				List<Message> ptp = X_rows(poll, "ptp");
				assertEquals(Long.valueOf(4 + 1), network.get("packets").getValue());
				assertEquals("_All", ptp.get(0).get("hostIP").getValue());
				// The ptp and retrans lists each begin with an _All row; only a lower bound is
				// checked for the rows after it.
				assertTrue(ptp.size() >= 2);
				List<Message> retrans = X_rows(poll, "retrans");
				assertEquals("_All", retrans.get(0).get("service").getValue());
				assertTrue(retrans.size() >= 2);

				List<String> subjects = new ArrayList<String>();
				for (Message row : X_rows(poll, "subject")) {
					subjects.add(row.get("subject").getValue() + "=" + row.get("messages").getValue());
				}
				// _All counts all 5 messages in both passes, advisory ones included, even when
				// their own rows are dropped; ORDERS.NEW counts 2 for its two sends.
				assertEquals(subjectConfig.isEmpty() ? "[_All=5, ORDERS.NEW=2, ORDERS.DONE=1]" : "[_All=5, ORDERS.NEW=2, ORDERS.DONE=1, _RV.INFO.TEST=1, _INBOX.7F000001.1.2=1]",
						subjects.toString());
			}
		} finally {
			publisher.destroy();
			agent.stop();
		}
	}

	@Test
	public void anAgentThatDoesNotAnswerRaisesAnAlertAndAConfigWithoutLocalTransportFailsToStart() throws Exception {
		// Started and stopped at once, so its port is known but nothing answers on it.
		RvTraceAgent gone = new RvTraceAgent(0);
		gone.stop();
		AbstractDatasource datasource = (AbstractDatasource) X_factory().createDatasource();
		datasource.prepareDatasource(xmlConfig("<RVTraceDatasource updatePeriod='1'><LocalTransport port='0'/>"
				+ "<TargetTransports><Target networkTag='lan' host='127.0.0.1' port='" + gone.getPort() + "'/></TargetTransports></RVTraceDatasource>"));
		datasource.createSchema();
		datasource.startupDatasource();
		// Polls until the datasource has raised at least one alert.
		waitFor(() -> !datasource.getAlerts().isEmpty(), "an alert");
		datasource.shutdownDatasource();
		assertEquals(AlertLevelEnum.HIGH, datasource.getAlerts().get(0).getLevel());
		assertTrue(datasource.getAlerts().get(0).getMessage(), datasource.getAlerts().get(0).getMessage().endsWith("[lan, 127.0.0.1/" + gone.getPort() + "]"));
		// A target that does not answer adds no data.
		assertTrue(datasource.getData().isEmpty());

		// the probe's own config has no local transport
		ProbeConfigFactoryPlugin probe = (ProbeConfigFactoryPlugin) PLUGIN.getInstance("probe.rv.rvtrace.factory");
		AbstractDatasource unconfigured = (AbstractDatasource) X_factory().createDatasource();
		// The probe's default config is accepted by prepareDatasource; the missing local transport
		// is only reported at startup.
		unconfigured.prepareDatasource(probe.getFactory().createConfigFromSource());
		try {
			unconfigured.startupDatasource();
			fail("started without a local transport");
		} catch (DatasourceException e) {
			// The config error reaches the caller as the cause of the DatasourceException.
			assertTrue(e.getCause() instanceof ConfigException);
		}
	}

	@Test
	public void configPanelRestoresSavesAndSummarisesAndTheBrowserBranchReadsTheStoredRows() throws Exception {
		// Two targets, one on a host name that does not resolve; the panel must still save the
		// config back as given.
		SimpleXMLConfig config = xmlConfig("<RVTraceDatasource updatePeriod='30'><LocalTransport port='1161' isUDP='false'/>"
				+ "<TargetTransports><Target networkTag='lan' host='xn--bcher-kva.example' port='161'/><Target networkTag='wan' host='127.0.0.1' port='1162'/>"
				+ "</TargetTransports><Subject ignoreAdvisorySubjects='true'/></RVTraceDatasource>");
		IDatasourceConfigPanel panel = assertConfigPanelSavesTheConfigBack(X_factory(), config);
		assertTrue(panel.getPanel("changed") == panel.getPanel());
		String summary = panel.getConfigSummary(config);
		// The summary must mention the update period 30, the local port 1161 and 2, which matches
		// the two targets.
		assertTrue(summary, summary.contains("30") && summary.contains("1161") && summary.contains("2"));

		DbConnectionPool pool = database("rvtracebrowser",
				"create table rvtrace_network_mrv (id int, time bigint, networkId varchar(20))",
				"insert into rvtrace_network_mrv values (1, 1000, 'lan'), (2, 2000, 'lan')",
				"create table rvtrace_multicast_mrv (rvtrace_network_mrv_id int, time bigint, service varchar(20), hostIP varchar(20), hostname varchar(50))",
				"insert into rvtrace_multicast_mrv values (1, 1000, '7500', '10.0.0.1', 'alpha'), (2, 2000, '7500', '10.0.0.1', 'alpha'), (2, 2000, '7500', '10.0.0.2', 'beta')",
				"create table rvtrace_subject_mrv (rvtrace_network_mrv_id int, time bigint, service varchar(20), subject varchar(150))",
				"insert into rvtrace_subject_mrv values (2, 2000, '7500', 'ORDERS.NEW')");
		DefaultDatasourceBrowserNode branch = new DefaultDatasourceBrowserNode(null, null, null);
		X_factory().createBrowserBranch().defineBrowserBranch(branch, pool, SimpleDateFormat::new);
		assertEquals("RVTrace", branch.getTitle());
		// Nodes nest as network tag, then service, then host, all under the "Network/Services"
		// child.
		DefaultDatasourceBrowserNode service = branch.getChild("Network/Services").getChild("lan").getChild("7500");
		assertNull(branch.getChild("Network/Services").getError());
		assertEquals(2, service.getChildren().size());
		// Host nodes are labelled "IP (hostname)", and their context filters on hostIP alone.
		assertEquals("[hostIP == 10.0.0.1]", service.getChild("10.0.0.1 (alpha)").getContexts().toString());
		assertEquals("[subject == ORDERS.NEW]", branch.getChild("Network/Subjects").getChild("lan").getChild("7500").getChild("ORDERS.NEW").getContexts().toString());
	}

	/**
	 * Returns the nested messages of one sub-source field in field order; in the lists checked
	 * above the _All row comes first.
	 */
	private static List<Message> X_rows(Message poll, String subsource) {
		List<Message> rows = new ArrayList<Message>();
		for (MessageField row : poll.get(subsource).getMessageValue()) {
			rows.add(row.getMessageValue());
		}
		return rows;
	}
}

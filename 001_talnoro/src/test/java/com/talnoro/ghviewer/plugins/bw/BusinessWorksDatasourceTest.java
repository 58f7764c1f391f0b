/*
 * Builds Hawk domains in-process whose BW engine micro agents compute their tables from a mutable
 * Engine, then drives the BusinessWorks factory from BWPlugin against them. The main test follows
 * one path end to end. The config panel discovers agents, one engine is ticked and saved, and a
 * fresh panel restores it. A datasource started from the saved config then hands over data items
 * whose counters are per-round deltas, and the test raises the Engine totals, waits for rounds
 * showing them, and finally empties the activities table. Other tests feed the data lock by hand
 * to check process averages, sample two ticked engines at a 1 s interval, and start the probe's
 * default config. Helpers render a subsource row as a "[name=value, ...]" string, so the
 * assertions compare text.
 */
package com.talnoro.ghviewer.plugins.bw;

import static com.talnoro.testsupport.TestSupport.findAll;
import static com.talnoro.testsupport.TestSupport.findButton;
import static com.talnoro.testsupport.TestSupport.startedPlugin;
import static com.talnoro.testsupport.TestSupport.waitFor;
import static com.talnoro.testsupport.TestSupport.waitForData;
import static com.talnoro.testsupport.TestSupport.xmlConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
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

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.probe.extensions.ProbeConfigFactoryPlugin;
import com.talnoro.ghviewer.api.AbstractDatasource;
import com.talnoro.ghviewer.api.IDatasourceBrowserBranch;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.IDatasourceData;
import com.talnoro.ghviewer.api.IDatasourceFactory;
import com.talnoro.ghviewer.api.gui.DefaultComponentFactory;
import com.talnoro.ghviewer.api.impl.DefaultDatasourceBrowserNode;
import com.talnoro.ghviewer.api.impl.DefaultDatasourceData;
import com.talnoro.jdbc.DbConnectionPool;
import com.talnoro.tibco.Activator;
import com.talnoro.tibco.bw.BWPlugin;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.threestatebutton.ThreeStateButton;

/**
 * The BusinessWorks datasource factory as the host reaches it through BWPlugin, against a BW engine
 * micro agent of the stand-in Hawk console: the config panel discovers the engine and saves the
 * ticked one, the datasource hands over host, process and activity rows with per-round deltas
 * (also when the activities table comes back empty), and the probe's config starts it.
 */
public class BusinessWorksDatasourceTest {

	/**
	 * Shared by all tests; the class rule starts it together with an Activator.
	 */
	private static final BWPlugin PLUGIN = new BWPlugin();
	/**
	 * The engine's micro-agent name. The panel shows it as Orders, and the datasource reports it
	 * whole as instancename.
	 */
	private static final String ENGINE = "COM.TIBCO.ADAPTER.bwengine.bw-engines.Orders.Process Archive";

	/** The totals of one process engine, as its micro agent reads them. */
	private static final class Engine {
		/**
		 * The starting totals are 10 created, 4 completed, 400 ms total execution and 2 running.
		 * They are volatile because the micro-agent lambdas may read them on other threads while
		 * the test thread changes them.
		 */
		volatile long m_created = 10;
		volatile long m_completed = 4;
		volatile long m_totalExecution = 400;
		volatile int m_running = 2;
		/**
		 * When set, GetActivities answers with a table that has no rows.
		 */
		volatile boolean m_noActivities;
	}

	@ClassRule
	public static final TestRule PLUGIN_STARTED = startedPlugin(PLUGIN, new Activator());

	@Test
	public void engineStatisticsBecomeHostProcessAndActivityRows() throws Exception {
		HawkDomain domain = HawkDomain.get("bw-engines");
		// An agent with only the Self micro agent. Discovery leaves it out, which is why the tree
		// holds a single row.
		AgentInstance plain = domain.createAgent("plainhost", "plainhost.local", "10.2.0.4", 5, 1, 0);
		plain.addMicroAgent(new MicroAgent("COM.TIBCO.hawk.microagents.Self", "Self", "The agent itself"));
		domain.start(plain);
		Engine engine = new Engine();
		AgentInstance agent = domain.createAgent("bwhost", "bwhost.local", "10.2.0.5", 5, 1, 0);
		agent.addMicroAgent(new MicroAgent("COM.TIBCO.hawk.microagents.Self", "Self", "The agent itself"));
		// The engine micro agent, built by X_engine over the Engine above, is what makes bwhost
		// the one agent that discovery keeps.
		agent.addMicroAgent(X_engine(ENGINE, engine));
		domain.start(agent);
		IDatasourceFactory factory = (IDatasourceFactory) PLUGIN.getInstance("ghviewer.plugin.BusinessWorks");
		assertEquals("BusinessWorksDatasource", factory.getDatasourceName());
		assertEquals("bw", factory.getTablePrefix());

		// the panel discovers the engine (not the agent without one) and saves it once ticked
		IDatasourceConfigPanel panel = factory.createConfigPanel();
		panel.buildPanel(null, new DefaultComponentFactory());
		SimpleXMLConfig config = new SimpleXMLConfig();
		// sampleInterval='1' gives the ticked engine 1 s rounds, as the saved microAgent below
		// shows.
		config.setFromXMLString("<BusinessWorksDatasource><hawkConsole domain='bw-engines' transport='RV' service='7474' network='' daemon='tcp:7474' sampleInterval='1'/></BusinessWorksDatasource>");
		panel.restoreState(config);
		AgentsTreeTable table = findAll(panel.getPanel(), AgentsTreeTable.class).get(0);
		JButton discover = findButton(panel.getPanel(), GHMessages.DiscoverMicroAgentsComponentFactory_discover);
		// Clicks run on the event thread, and discovery completes later, so the row count is
		// polled rather than read at once.
		SwingUtilities.invokeAndWait(discover::doClick);
		waitFor(() -> table.getTree().getRowCount() == 1, "the discovered agent");
		// A second discovery is started before expanding; the 2 rows checked next show that the
		// agent still appears once, with its single engine.
		SwingUtilities.invokeAndWait(discover::doClick);
		SwingUtilities.invokeAndWait(() -> {
			table.getTree().expandRow(0);
			assertEquals(2, table.getTree().getRowCount());
			// Renders row 1 as a leaf to read the engine's label, which is the Orders part of
			// ENGINE.
			Component label = table.getTree().getCellRenderer().getTreeCellRendererComponent(table.getTree(), table.getValueAt(1, 0), false, false, true, 1, false);
			assertEquals("Orders", ((JLabel) label).getText());
			// Ticks the selection column of the engine row.
			table.setValueAt(Boolean.TRUE, 1, 1);
			// The agent row's box is read from its renderer; state 0 is what the box shows once
			// the agent's only engine is ticked.
			ThreeStateButton agentBox = (ThreeStateButton) table.getCellRenderer(0, 1).getTableCellRendererComponent(table, table.getValueAt(0, 1), false, false, 0, 1);
			assertEquals(0, agentBox.getState());
		});
		Config saved = new SimpleXMLConfig("BusinessWorksDatasource");
		panel.saveToConfig(saved);
		// Saving nests hawkConsole, then group, then agent, then microAgents, then microAgent.
		Config agentConfig = saved.getChild("hawkConsole").getChild("group").getChild("agent");
		assertEquals("bwhost", agentConfig.getString("name"));
		Config microAgent = agentConfig.getChild("microAgents").getChild("microAgent");
		assertEquals(ENGINE, microAgent.getString("name"));
		assertTrue(microAgent.getBoolean("isSelected", false));
		// The engine takes its sampleInterval of 1 from hawkConsole.
		assertEquals(1, microAgent.getInt("sampleInterval", 0));
		// Four methods are stored: the statistics methods, without GetMemoryUsage.
		assertEquals(4, microAgent.getChild("methods").getChildrenCalled("method").size());
		// The agent's IP address is kept separately, under agentInfos.
		assertEquals("10.2.0.5", saved.getChild("hawkConsole").getChild("agentInfos").getChild("agentInfo").getString("ipAddress"));
		String summary = panel.getConfigSummary(saved);
		// The empty network leaves two spaces between "Network:" and "Service:".
		assertTrue(summary, summary.contains("interval: 1 Domain: bw-engines Transport: RV[ Network:  Service: 7474 Daemon: tcp:7474"));
		IDatasourceConfigPanel restored = factory.createConfigPanel();
		restored.buildPanel(null, new DefaultComponentFactory());
		restored.restoreState(saved);
		AgentsTreeTable restoredTable = findAll(restored.getPanel(), AgentsTreeTable.class).get(0);
		// The restored panel lists the agent and its engine from the saved config alone, without
		// any discovery.
		SwingUtilities.invokeAndWait(() -> assertEquals(2, restoredTable.getTree().getRowCount()));

		// the datasource hands over a row set per round, with the changes since the last round
		AbstractDatasource datasource = (AbstractDatasource) factory.createDatasource();
		assertEquals("[host, proc, activity]", datasource.createSchema().getSubSourceIds().toString());
		SimpleXMLConfig copy = new SimpleXMLConfig();
		saved.copyTo(copy);
		datasource.prepareDatasource(copy);
		datasource.startupDatasource();
		// waitForData blocks until the first item arrives; each item wraps one Message with a
		// field per subsource.
		Message first = ((DefaultDatasourceData) waitForData(datasource).get(0)).getMessage();
		// numproc comes from GetProcessCount, which reads the engine's running count of 2.
		assertEquals("[hostname=bwhost, ipaddress=10.2.0.5, domain=bw-engines, numproc=2, instancename=" + ENGINE + "]", X_row(first, "host"));
		// The first round only calibrates. Cumulative counters such as created and completed
		// report 0 even though the engine holds 10 and 4, and the averages are 0 because there are
		// no completions. The minimum and maximum times, the starter name, the creation rate and
		// running pass through as read.
		assertEquals("[processname=Orders, created=0, suspended=0, swapped=0, queued=0, aborted=0, completed=0, average_exec=0, average_elapsed=0, min_elapsed=50,"
				+ " max_elapsed=300, min_exec=20, max_exec=150, startername=OrderStarter, creation_rate=3, running=2]", X_row(first, "proc"));
		// The activity row works the same way: counts and times start at 0, while its minimum and
		// maximum times come through unchanged.
		assertEquals("[processname=Orders, activity_class=MapperActivity, activityname=Map, error_count=0, execution_count=0, execution_time=0, elapsed_time=0,"
				+ " min_elapsed=5, max_elapsed=40, min_exec=3, max_exec=30, average_exec=0, average_elapsed=0]", X_row(first, "activity"));
		// The next round's deltas: created 15-10 = 5, completed 6-4 = 2 and execution 700-400 =
		// 300, so average_exec is 300/2 = 150. Queued stays at 1, so its delta is 0.
		engine.m_created += 5;
		engine.m_completed += 2;
		engine.m_totalExecution += 300;
		engine.m_running = 4;
		// X_seen scans every round handed over so far, so the matching round may be any of them.
		waitFor(() -> X_seen(datasource, "proc", "created=5, suspended=0, swapped=0, queued=0, aborted=0, completed=2, average_exec=150"), "the round with the new processes");
		// Activity counters follow completions: execution_count 6-4 = 2, execution_time 60-40 = 20
		// and elapsed_time 72-48 = 24. These average to 20/2 = 10 and 24/2 = 12.
		waitFor(() -> X_seen(datasource, "activity", "execution_count=2, execution_time=20, elapsed_time=24") && X_seen(datasource, "activity", "average_exec=10, average_elapsed=12"),
				"the round with the new activity runs");
		// The latest host row must carry the new running count of 4.
		waitFor(() -> X_last(datasource, "host").contains("numproc=4"), "the pushed process count");

		// an empty activities table still completes the rounds
		engine.m_noActivities = true;
		// The pause is longer than one 1 s round, so a round begun before the switch has ended
		// before the count is taken.
		Thread.sleep(1200);
		int rounds = datasource.getData().size();
		// Two more items must arrive while GetActivities returns no rows.
		waitFor(() -> datasource.getData().size() >= rounds + 2, "rounds without activities");
		datasource.shutdownDatasource();
		// Lets a round already under way finish; after that, the count must stay fixed over
		// another 1.2 s.
		Thread.sleep(1200);
		int last = datasource.getData().size();
		Thread.sleep(1200);
		assertEquals(last, datasource.getData().size());
	}

	@Test
	public void processAveragesCoverOnlyTheRoundsOwnRuns() {
		// The lock is fed directly, with no datasource, and it rewrites the process fields it
		// receives in place.
		BusinessWorksDataLock lock = new BusinessWorksDataLock();
		Message process = null;
		// completed and total execution per round: the second round adds execution time but no completions
		for (long[] round : new long[][] {{4, 400}, {4, 500}, {6, 700}}) {
			process = new DefaultMessage();
			process.add(new MessageField("hName", "Orders"));
			// The average fields start at 0 and are overwritten by the lock.
			for (String counter : new String[] {"hCreated", "hSuspended", "hSwapped", "hQueued", "hAborted", "hAverageExecution", "hAverageElapsed"}) {
				process.add(new MessageField(counter, 0L));
			}
			process.add(new MessageField("hCompleted", round[0]));
			process.add(new MessageField("hTotalExecution", round[1]));
			// Total elapsed is twice the total execution: 800, 1000, then 1400.
			process.add(new MessageField("hTotalElapsed", 2 * round[1]));
			DefaultMessage reply = new DefaultMessage();
			// The reply carries the process under the method's name, the same key that addData
			// takes as its first argument.
			reply.add(new MessageField("GetProcessDefinitions", process));
			lock.addData("GetProcessDefinitions", reply);
		}
		// the last round completed 2 processes in 200 ms execution / 400 ms elapsed
		assertEquals(Long.valueOf(100), process.getChild("hAverageExecution").getValue());
		// Elapsed works the same way: 1400-1000 = 400 over 2 completions gives 200.
		assertEquals(Long.valueOf(200), process.getChild("hAverageElapsed").getValue());
	}

	@Test
	public void everyTickedEngineIsSampledAtTheSetInterval() throws Exception {
		// Two agents, each holding one engine and no Self micro agent.
		HawkDomain domain = HawkDomain.get("bw-two");
		String billing = "COM.TIBCO.ADAPTER.bwengine.bw-two.Billing.Process Archive";
		String shipping = "COM.TIBCO.ADAPTER.bwengine.bw-two.Shipping.Process Archive";
		for (String[] host : new String[][] {{"engine1", "10.3.0.1", billing}, {"engine2", "10.3.0.2", shipping}}) {
			AgentInstance agent = domain.createAgent(host[0], host[0] + ".local", host[1], 5, 1, 0);
			agent.addMicroAgent(X_engine(host[2], new Engine()));
			domain.start(agent);
		}
		IDatasourceFactory factory = (IDatasourceFactory) PLUGIN.getInstance("ghviewer.plugin.BusinessWorks");
		IDatasourceConfigPanel panel = factory.createConfigPanel();
		panel.buildPanel(null, new DefaultComponentFactory());
		panel.restoreState(xmlConfig("<BusinessWorksDatasource><hawkConsole domain='bw-two' transport='RV' service='7474' network='' daemon='tcp:7474' sampleInterval='1'/></BusinessWorksDatasource>"));
		AgentsTreeTable table = findAll(panel.getPanel(), AgentsTreeTable.class).get(0);
		SwingUtilities.invokeAndWait(findButton(panel.getPanel(), GHMessages.DiscoverMicroAgentsComponentFactory_discover)::doClick);
		waitFor(() -> table.getTree().getRowCount() == 2, "the two discovered agents");
		SwingUtilities.invokeAndWait(() -> {
			// Row 1 is expanded before row 0 so that its index does not shift. Afterwards the rows
			// are the first agent, its engine, the second agent and its engine, which puts the
			// engines at rows 1 and 3.
			table.getTree().expandRow(1);
			table.getTree().expandRow(0);
			table.setValueAt(Boolean.TRUE, 1, 1);
			table.setValueAt(Boolean.TRUE, 3, 1);
		});
		Config saved = new SimpleXMLConfig("BusinessWorksDatasource");
		panel.saveToConfig(saved);
		AbstractDatasource datasource = (AbstractDatasource) factory.createDatasource();
		// Here the datasource is prepared straight from the saved config.
		datasource.prepareDatasource(saved);
		datasource.startupDatasource();
		// at the default 15 s an engine makes its fourth round after 45 s, past waitFor's deadline
		waitFor(() -> X_rounds(datasource, billing) >= 4 && X_rounds(datasource, shipping) >= 4, "four rounds of each engine");
		datasource.shutdownDatasource();
	}

	@Test
	public void probeConfigStartsTheDatasourceAndTheBranchGroupsItsCounters() throws Exception {
		ProbeConfigFactoryPlugin probe = (ProbeConfigFactoryPlugin) PLUGIN.getInstance("probe.bw.factory");
		assertEquals("ghviewer.plugin.BusinessWorks", probe.getProbeID());
		// The probe's own default config, in which no agent is ticked.
		Config config = probe.getFactory().createConfigFromSource();
		assertEquals("BusinessWorksDatasource", config.getName());
		IDatasourceFactory factory = (IDatasourceFactory) PLUGIN.getInstance(probe.getProbeID());
		AbstractDatasource datasource = (AbstractDatasource) factory.createDatasource();
		datasource.prepareDatasource(config);
		datasource.startupDatasource();
		datasource.shutdownDatasource();
		// Started and stopped at once, the datasource hands over nothing.
		assertTrue(datasource.getData().isEmpty());
		// For this config, the summary is exactly the transport-settings description text.
		assertEquals(GHMessages.BusinessWorksDatasourceConfigPanel_transportSettDescription, factory.createConfigPanel().getConfigSummary(config));

		IDatasourceBrowserBranch branch = factory.createBrowserBranch();
		DefaultDatasourceBrowserNode node = new DefaultDatasourceBrowserNode(null, null, null);
		// No date format is passed. Over a database with no tables, the BW branch sets no error
		// and adds no children.
		branch.defineBrowserBranch(node, new DbConnectionPool("bw-browser"), null);
		assertNull(node.getError());
		assertTrue(node.getChildren().isEmpty());
		String source = BusinessWorksDatasource.class.getName();
		// Groupings are looked up by the datasource class name, a dot and the subsource id. proc
		// groups by host, instance and process, activity adds the activity name, and host has no
		// grouping, so it gives null.
		assertEquals("[hostname, instancename, processname]", Arrays.toString(branch.getCounterGroupings(source + ".proc")));
		assertEquals("[hostname, instancename, processname, activityname]", Arrays.toString(branch.getCounterGroupings(source + ".activity")));
		assertNull(branch.getCounterGroupings(source + ".host"));
	}

	/** The BW engine micro agent: its four statistics methods computed from the engine, and one the datasource does not use. */
	private static MicroAgent X_engine(String name, Engine engine) {
		MicroAgent microAgent = new MicroAgent(name, name, "BW engine");
		String[] processColumns = {"Name", "Created", "Suspended", "Swapped", "Queued", "Aborted", "Completed", "TotalExecution", "TotalElapsed", "AverageExecution",
				"AverageElapsed", "MinElapsed", "MaxElapsed", "MinExecution", "MaxExecution"};
		// In GetProcessDefinitions, Name is a String and every other column a Long. Its single row
		// reads created, completed and total execution from the Engine and doubles execution for
		// elapsed. Queued stays at 1, and the averages and extremes are fixed.
		microAgent.addMethod(X_tableMethod("GetProcessDefinitions", processColumns, 1, 0), 0, args -> new TabularData(processColumns, new String[] {"Name"}, new Object[][] {
				{"Orders", engine.m_created, 0L, 0L, 1L, 0L, engine.m_completed, engine.m_totalExecution, 2 * engine.m_totalExecution, 100L, 200L, 50L, 300L, 20L, 150L}}));
		String[] starterColumns = {"Name", "ProcessDef", "CreationRate", "Running"};
		// GetProcessStarters has two String and two Integer columns, so the int literal 3 and
		// m_running match their declared types.
		microAgent.addMethod(X_tableMethod("GetProcessStarters", starterColumns, 2, 2), 0,
				args -> new TabularData(starterColumns, new String[] {"Name"}, new Object[][] {{"OrderStarter", "Orders", 3, engine.m_running}}));
		String[] activityColumns = {"Name", "ProcessDefName", "ActivityClass", "ErrorCount", "ExecutionCount", "ExecutionTime", "ElapsedTime", "MinElapsedTime",
				"MaxElapsedTime", "MinExecutionTime", "MaxExecutionTime", "MostRecentExecutionTime", "MostRecentElapsedTime"};
		// GetActivities is keyed by Name and ProcessDefName, with three String columns followed by
		// Longs. Its execution count, execution time and elapsed time are m_completed, 10 times it
		// and 12 times it, so activity deltas follow completions.
		microAgent.addMethod(X_tableMethod("GetActivities", activityColumns, 3, 0), 0, args -> new TabularData(activityColumns, new String[] {"Name", "ProcessDefName"},
				engine.m_noActivities ? new Object[0][] : new Object[][] {{"Map", "Orders", "MapperActivity", 0L, engine.m_completed, 10 * engine.m_completed, 12 * engine.m_completed,
						5L, 40L, 3L, 30L, 7L, 9L}}));
		// GetProcessCount answers with a single composite value rather than a table, holding
		// TotalRunningProcesses from m_running. It is registered with 300, where the other methods
		// get 0.
		microAgent.addMethod(new MethodDescriptor("GetProcessCount", "Running processes", true, null, new CompositeDataDescriptor("Count", "count",
				new DataDescriptor[] {new DataDescriptor("TotalRunningProcesses", Integer.class, "running")})), 300,
				args -> new CompositeData(new DataElement[] {new DataElement("TotalRunningProcesses", engine.m_running)}));
		// This method is not among the four methods saved for the engine.
		microAgent.addMethod(new MethodDescriptor("GetMemoryUsage", "Memory", false, null, new DataDescriptor("Used", Long.class, "bytes")), 0, args -> Runtime.getRuntime().totalMemory());
		return microAgent;
	}

	/** A sync method returning a table indexed by Name: the first strings columns are Strings, the last ints Integers, the rest Longs. */
	private static MethodDescriptor X_tableMethod(String name, String[] columns, int strings, int ints) {
		DataDescriptor[] descriptors = new DataDescriptor[columns.length];
		for (int i = 0; i < columns.length; i++) {
			// Strings are checked first, then the trailing ints. For GetProcessStarters (4
			// columns, 2 strings, 2 ints), i = 0 and 1 give String, and i = 2 and 3 satisfy i >=
			// 4-2 and give Integer, which leaves no Long.
			Class<?> type = i < strings ? String.class : i >= columns.length - ints ? Integer.class : Long.class;
			descriptors[i] = new DataDescriptor(columns[i], type, columns[i]);
		}
		// Every table descriptor built here is indexed by Name alone.
		return new MethodDescriptor(name, name, false, null, new TabularDataDescriptor(name, name, descriptors, new String[] {"Name"}));
	}

	/** The counters of the data item's first row of the subsource. */
	private static String X_row(Message item, String subsource) {
		List<String> counters = new ArrayList<String>();
		// The subsource field's value is a Message whose fields are that row's counters, taken in
		// field order.
		for (MessageField counter : (Message) item.get(subsource).getValue()) {
			counters.add(counter.getName() + "=" + counter.getValue());
		}
		// List.toString gives the "[a=1, b=2]" form that the assertions match.
		return counters.toString();
	}

	private static String X_last(AbstractDatasource datasource, String subsource) {
		List<IDatasourceData> data = datasource.getData();
		// The item handed over most recently.
		return X_row(((DefaultDatasourceData) data.get(data.size() - 1)).getMessage(), subsource);
	}

	private static int X_rounds(AbstractDatasource datasource, String engine) {
		int rounds = 0;
		for (IDatasourceData item : datasource.getData()) {
			// Matching with the closing ] requires instancename to be the last field and the whole
			// name to match, so a name that is a prefix of another does not count.
			rounds += X_row(((DefaultDatasourceData) item).getMessage(), "host").contains("instancename=" + engine + "]") ? 1 : 0;
		}
		return rounds;
	}

	private static boolean X_seen(AbstractDatasource datasource, String subsource, String counters) {
		for (IDatasourceData item : datasource.getData()) {
			// This is a substring match, so the expected counters must be given in the row's field
			// order, separated by ", ".
			if (X_row(((DefaultDatasourceData) item).getMessage(), subsource).contains(counters)) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Tests the coverage job that a TRA resource's createJob gives for the PrivateProject sample. Each
 * test starts the BW and RV plug-ins, builds the project resource in a temporary folder, and
 * registers the RV transport template and the BW log formatter as the host would. The first test
 * sends engine trace lines over an rvd transport on the service the TRA file names, ends the job,
 * and reads the coverage, error and performance reports for the run. The second test expects
 * createJob to refuse TRA files whose trace settings do not fit, each with its own message.
 */
package com.talnoro.tibco.bw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.a3utils.MessageFormatterManager;
import com.talnoro.a3.tibco.rv.TibcoRVPlugin;
import com.talnoro.ghTester.editableresources.extensions.EditableResourcePlugin;
import com.talnoro.ghTester.gui.workspace.GHTesterWorkspace;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.results.model.CoverageJob;
import com.talnoro.ghTester.results.ui.ReportViewFactory;
import com.talnoro.ghTester.results.ui.XSLTCoverageReportPanel;
import com.talnoro.ghTester.runtime.jobs.ILaunch;
import com.talnoro.ghTester.runtime.jobs.TerminationTrigger;
import com.talnoro.tibco.bw.editableresource.BWProjectEditableResource;
import com.talnoro.tibco.bw.reporting.TRAConfigurationException;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.tibco.trafile.TRAFilePlugin;
import com.talnoro.tibco.trafile.TRAFileResource;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvRvdTransport;

/**
 * The coverage job of the PrivateProject sample for a TRA resource (BWProjectEditableResource's
 * createJob, as the host launches it around a run): it listens on Rendezvous to the trace the TRA
 * file publishes, parses the engine's trace lines, walks the project's processes and stores the
 * coverage, which the three report views show; TRA files whose trace settings do not publish.
 */
public class BWCoverageTest {

	/**
	 * The order fixes the array positions in X_publishing: role i's five lines start at 1 + i * 5.
	 * So lines[5] is Info's Subject and lines[7] is Warn's Service.
	 */
	private static final String[] ROLES = { "Info", "Warn", "Error", "Debug" };

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private final BWPlugin m_plugin = new BWPlugin();
	private final TibcoRVPlugin m_rv = new TibcoRVPlugin();
	private Project m_project;
	private BWProjectEditableResource m_resource;

	@Before
	public void setUp() throws Exception {
		// Both plug-ins must be started before build and the getInstance calls below use them.
		m_plugin.startup();
		m_rv.startup();
		m_project = new Project(m_folder.getRoot().getPath());
		m_resource = BWTestSupport.build(m_plugin, "bw.ed", m_project, BWTestSupport.sample("PrivateProject"), "PrivateProject");
		// the host's part: the Rendezvous template in the project and the plug-ins' formatters
		m_project.getTransportManager().addTransportTemplate((TransportTemplate) m_rv.getInstance(TibcoRVPlugin.RV_TRANSPORT_TEMPLATE));
		MessageFormatterManager.register((MessageFormatter) m_rv.getInstance("com.talnoro.a3.tibrv.TibcoBusinessWorksLogFormatter"));
		// Set for every test and cleared in tearDown, so the cooldown does not carry over into
		// other tests in the same JVM.
		System.setProperty("com_greenhat_tibco_bw_reporting_cooldown", "500");
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty("com_greenhat_tibco_bw_reporting_cooldown");
		// Shuts down in the reverse of the startup order.
		m_rv.shutdown();
		m_plugin.shutdown();
	}

	/** A TRA resource of a file with the lines, built by TRAFilePlugin. */
	private TRAFileResource X_tra(String... lines) throws Exception {
		// The folder's entry count grows with each file written, so successive calls in one test
		// get distinct names. TemporaryFolder.newFile fails on a name that is already taken.
		File file = m_folder.newFile("bwengine" + m_folder.getRoot().list().length + ".tra");
		try (Writer writer = new FileWriter(file)) {
			for (String line : lines) {
				writer.write(line + "\n");
			}
		}
		// A new, unstarted TRAFilePlugin is asked for its TRA extension, whose location
		// recognition builds the resource in m_project from the file path.
		EditableResourcePlugin plugin = (EditableResourcePlugin) new TRAFilePlugin().getInstance("tibco.editableresource.trafile");
		return (TRAFileResource) plugin.getLocationRecognition().buildResource(m_project, file.getPath());
	}

	/** The settings of a TRA file that publishes its trace of every role on the subject bwhost.PrivateProject.<role>. */
	private static String[] X_publishing(String service) {
		// The array holds one task line plus five lines for each of the four roles, 21 in all.
		String[] lines = new String[1 + ROLES.length * 5];
		lines[0] = "Trace.Task.*=true";
		for (int i = 0; i < ROLES.length; i++) {
			String role = "Trace." + ROLES[i] + ".Publish";
			// Network and Daemon are left empty, so only Service, the same for every role, decides
			// where the trace goes.
			System.arraycopy(new String[] { role + "=true", role + ".Service=" + service, role + ".Network=", role + ".Daemon=", role + ".Subject=bwhost.PrivateProject." + ROLES[i] }, 0, lines, 1 + i * 5, 5);
		}
		return lines;
	}

	private static void X_trace(TibrvRvdTransport engine, String role, String line) throws Exception {
		TibrvMsg data = new TibrvMsg();
		// The trace line is nested inside a data field of the outer message, and sent on the
		// role's subject that X_publishing configures.
		data.add("^TRACE_MESSAGE^", line, (short) 0);
		TibrvMsg msg = new TibrvMsg();
		msg.add("^data^", data, (short) 0);
		msg.setSendSubject("bwhost.PrivateProject." + role);
		engine.send(msg);
	}

	private static String X_flow(String time, String arrow, String activity, String job, String status) {
		// "=>" marks an activity being entered and "<=" its return with a status. The time
		// argument fills the seconds and milliseconds of the timestamp.
		return "2026 Dec 17 10:00:" + time + " GMT +0 BW.PrivateProject Info [BW-Core]  " + arrow + " Processes/Private/Element.process/" + activity + ".eval(Job-" + job + ") "
				+ (status != null ? "returned " + status + " " : "");
	}

	@Test
	public void theJobStoresTheCoverageOfTheTracedRunAndTheViewsShowIt() throws Exception {
		TRAFileResource tra = X_tra(X_publishing("7481"));
		ILaunch launch = m_resource.createJob(tra);
		CoverageJob<?> job = (CoverageJob<?>) launch;
		// The run ID given here is the one X_report later asks the views to show.
		job.start(new CoverageJob.Data(new CoverageJob.TestTask("run-1")));

		// Sends on the same service, 7481, that the TRA file publishes on, so the job's listener
		// receives the lines.
		TibrvRvdTransport engine = new TibrvRvdTransport("7481", "", "");
		X_trace(engine, "Info", X_flow("00:000", "=>", "Start", "1", null));
		X_trace(engine, "Info", X_flow("00:010", "<=", "Start", "1", "CONTINUE"));
		X_trace(engine, "Info", X_flow("00:010", "=>", "Price", "1", null));
		X_trace(engine, "Info", X_flow("00:250", "<=", "Price", "1", "CONTINUE"));
		X_trace(engine, "Info", X_flow("01:000", "=>", "Reject", "2", null));
		X_trace(engine, "Info", X_flow("01:040", "<=", "Reject", "2", "ERROR"));
		X_trace(engine, "Error", "2026 Dec 17 10:00:01:050 GMT +0 BW.PrivateProject Error [BW-Core]  Job-2 Error in [Processes/Private/Element.process/Reject] Order rejected ");
		X_trace(engine, "Error", "2026 Dec 17 10:00:01:051 GMT +0 BW.PrivateProject Error [BW-Core] Job-2 failed\nOrder rejected");
		engine.destroy();
		// All lines are sent before the job is ended; doTerminate must report the completed end as
		// handled.
		assertTrue(job.doTerminate(TerminationTrigger.COMPLETED));

		GHTesterWorkspace workspace = new GHTesterWorkspace(m_project);
		String coverage = X_report("bw.report.coverage", workspace);
		// Three activities were traced: Start and Price in job 1, and Reject in job 2.
		assertTrue(coverage, coverage.contains("Activities covered: 3 of "));
		for (String row : Arrays.asList("<td>Processes/Private/Element</td><td>Price</td><td>OK</td><td>1</td><td>0</td><td>yes</td>",
				"<td>Processes/Private/Element</td><td>Reject</td><td>ERROR</td><td>0</td><td>1</td><td>yes</td>",
				"<td>Processes/Private/Element</td><td>End</td><td>OK</td><td>0</td><td>0</td><td>no</td>",
				"<td>Processes/Private/Type</td><td>Start</td><td>OK</td><td>0</td><td>0</td><td>no</td>")) {
			// Whitespace between tags is dropped so that rows match whatever the report's layout.
			assertTrue(row, coverage.replaceAll(">\\s+<", "><").contains(row));
		}
		String errors = X_report("bw.report.errors", workspace).replaceAll(">\\s+<", "><");
		// The error row pairs the activity and job of the first Error line with its timestamp, and
		// shows the second Error line whole.
		assertTrue(errors, errors.contains("<td>Reject</td><td>2</td><td>2026 Dec 17 10:00:01:050</td><td><pre>2026 Dec 17 10:00:01:051 GMT +0 BW.PrivateProject Error [BW-Core] Job-2 failed\nOrder rejected</pre></td>"));
		String performance = X_report("bw.report.performance", workspace).replaceAll(">\\s+<", "><");
		// Price was entered at 00:010 and returned at 00:250, so its one run took 250 - 10 = 240,
		// which fills the remaining columns.
		assertTrue(performance, performance.contains("<td>Price</td><td>1</td><td>240</td><td>240</td><td>240</td>"));
		// End was never traced, so it has no performance row although the coverage report lists
		// it.
		assertTrue(performance, !performance.contains("<td>End</td>"));
	}

	private String X_report(String extensionID, GHTesterWorkspace workspace) throws Exception {
		XSLTCoverageReportPanel view = (XSLTCoverageReportPanel) ((ReportViewFactory) m_plugin.getInstance(extensionID)).newInstance(workspace, null);
		view.showResults("run-1");
		return view.getReportText();
	}

	@Test
	public void traSettingsThatDoNotPublishTheTraceAreRefused() throws Exception {
		// With task tracing off nothing is published. The message must name both settings to turn
		// on.
		X_assertRefused(X_tra("Trace.Task.*=false"), GHMessages.BWReportProvider_traConfigurationException6, "Trace.Task.*=true", "Trace.Warn.Publish=true");
		String[] lines = X_publishing("7482");
		// Warn publishes on another service than the other roles, 7483 against 7482.
		lines[7] = "Trace.Warn.Publish.Service=7483";
		X_assertRefused(X_tra(lines), GHMessages.BWReportProvider_traConfigurationException7, "Trace.<systemRoleName>.Publish.Service");
		lines = X_publishing("7482");
		// The Info subject is cut to a single part.
		lines[5] = "Trace.Info.Publish.Subject=bwhost";
		X_assertRefused(X_tra(lines), GHMessages.BWReportProvider_traConfigurationException3);
		lines = X_publishing("7482");
		// Every subject becomes role.role, for example Info.Info.
		for (int i = 0; i < ROLES.length; i++) {
			lines[5 + i * 5] = "Trace." + ROLES[i] + ".Publish.Subject=" + ROLES[i] + "." + ROLES[i];
		}
		X_assertRefused(X_tra(lines), GHMessages.BWReportProvider_traConfigurationException1);
	}

	/**
	 * createJob wraps the TRAConfigurationException in a RuntimeException. fail throws an
	 * AssertionError, which is not a RuntimeException, so it escapes the catch when nothing is
	 * refused.
	 */
	private void X_assertRefused(TRAFileResource tra, String message, String... parts) throws Exception {
		try {
			m_resource.createJob(tra);
			fail("refused: " + message);
		} catch (RuntimeException e) {
			assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof TRAConfigurationException);
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().startsWith(message));
			List<String> expected = Arrays.asList(parts);
			for (String part : expected) {
				assertTrue(part, e.getCause().getMessage().contains(part));
			}
		}
	}
}

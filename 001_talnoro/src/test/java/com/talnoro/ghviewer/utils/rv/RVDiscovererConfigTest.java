/*
 * Tests the RV discovery dialogs, touching Swing components only on the event thread. The first
 * test seeds an rvd daemon's HTTP port, starts discovery and waits until the progress dialog's
 * table shows a service. It then stops discovery, selects every row, adds the selection, and
 * checks that the client's service 7650 is among the chosen services. The second test runs main on
 * its own thread, checks that the dialog opens with two seed rows, and checks that cancel lets
 * main return with the dialog not completed. Both tests are skipped without a display.
 */
package com.talnoro.ghviewer.utils.rv;

import static com.talnoro.testsupport.TestSupport.callOnEventDispatchThread;
import static com.talnoro.testsupport.TestSupport.findAll;
import static com.talnoro.testsupport.TestSupport.findButton;
import static com.talnoro.testsupport.TestSupport.findShowingWindow;
import static com.talnoro.testsupport.TestSupport.waitForOnEventDispatchThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.talnoro.ghviewer.api.gui.DefaultComponentFactory;
import com.talnoro.rvdiscoverer.ServiceDesc;
import com.talnoro.tibco.nls.GHMessages;
import com.tibco.tibrv.RvdDaemon;
import com.tibco.tibrv.TibrvRvdTransport;

/** The discovery dialogs: seeds in, discovery run in the progress dialog, the chosen services out (needs a display). */
public class RVDiscovererConfigTest {

	@Before
	public void needsADisplay() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@Test
	public void discoverySeededByADaemonHandsBackTheChosenServices() throws Exception {
		// A daemon on client port 7651 whose one client, on service 7650, is the service discovery
		// must find.
		RvdDaemon daemon = new RvdDaemon(7651, 0, 0.3);
		TibrvRvdTransport client = new TibrvRvdTransport("7650", ";239.1.1.50", "tcp:7651");
		try {
			// Built on the event thread with no parent.
			RVDiscovererConfig config = callOnEventDispatchThread(() -> new RVDiscovererConfig(null, new DefaultComponentFactory()));
			SwingUtilities.invokeAndWait(() -> config.addRVDSeed("127.0.0.1", String.valueOf(daemon.getHttpPort())));
			// invokeLater keeps the test thread free to poll the progress dialog while discovery
			// runs.
			SwingUtilities.invokeLater(config::onDiscoverClicked);
			JTable found = waitForOnEventDispatchThread(() -> {
				// The progress tracker is null until discovery creates it; an empty table list
				// stands in for it until then.
				RVDiscovererProgressStatus progress = config.getProgressStatusTracker();
				List<JTable> tables = progress == null ? new ArrayList<JTable>() : findAll(progress, JTable.class);
				return !tables.isEmpty() && tables.get(0).getRowCount() > 0 ? tables.get(0) : null;
			}, "a discovered service");
			RVDiscovererProgressStatus progress = config.getProgressStatusTracker();
			// Stop, select all, then add the selection: each step runs on the event thread and
			// finishes before the next one starts.
			SwingUtilities.invokeAndWait(findButton(progress, GHMessages.RVDiscovererProgressStatus_stop)::doClick);
			SwingUtilities.invokeAndWait(found::selectAll);
			SwingUtilities.invokeAndWait(findButton(progress, GHMessages.RVDiscovererProgressStatus_addSelected)::doClick);
			waitForOnEventDispatchThread(() -> config.isCompleted(), "the completed dialog");
			List<String> chosen = new ArrayList<String>();
			// getSelectedServices returns Objects, so each is cast to ServiceDesc.
			for (Object service : progress.getSelectedServices()) {
				ServiceDesc desc = (ServiceDesc) service;
				chosen.add(desc.getService() + " " + desc.getNetwork() + " " + desc.getDaemon());
			}
			// contains rather than equals, so any other services found on the daemon do not fail
			// the test.
			assertTrue(chosen.toString(), chosen.contains("7650 ;239.1.1.50 tcp:7651"));
			SwingUtilities.invokeAndWait(config::dispose);
		} finally {
			client.destroy();
			daemon.close();
		}
	}

	@Test
	public void mainOpensTheDialogWithItsSeeds() throws Exception {
		// main runs on its own thread; the join below shows that it returns once the dialog is
		// cancelled.
		Thread main = new Thread(() -> RVDiscovererConfig.main(new String[0]));
		main.start();
		RVDiscovererConfig config = waitForOnEventDispatchThread(() -> findShowingWindow(RVDiscovererConfig.class), "the dialog");
		// The dialog's seed table starts with two rows.
		assertEquals(2, findAll(config, JTable.class).get(0).getRowCount());
		SwingUtilities.invokeAndWait(findButton(config, GHMessages.RVDiscovererConfig_cancel)::doClick);
		main.join(5000);
		assertFalse(main.isAlive());
		assertFalse(config.isCompleted());
		// Disposes every frame left behind, including any hidden owner frame that main or the
		// dialog created.
		for (Frame frame : Frame.getFrames()) {
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}
}

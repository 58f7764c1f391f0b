/*
 * Drives two Swing dialogs of the EMS plugin end to end and skips when no display is available.
 * The first test builds the datasource config panel, opens the filter editor from the queue tab,
 * and checks a filter through add, edit, save to config and delete. The second starts two
 * TibjmsServer instances joined by a route, seeds the discovery dialog with a refused address and
 * the routed server, and checks the brokers listed and handed back. Clicks that open a modal
 * dialog go through invokeLater so the test thread can go on to find that dialog; other steps use
 * invokeAndWait.
 */
package com.talnoro.ghviewer.plugins.ems;

import static com.talnoro.testsupport.TestSupport.callOnEventDispatchThread;
import static com.talnoro.testsupport.TestSupport.findAll;
import static com.talnoro.testsupport.TestSupport.findButton;
import static com.talnoro.testsupport.TestSupport.findShowingWindow;
import static com.talnoro.testsupport.TestSupport.waitForOnEventDispatchThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.talnoro.a3.tibco.ems.EMSPlugin;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.IDatasourceFactory;
import com.talnoro.ghviewer.api.gui.DefaultComponentFactory;
import com.talnoro.ghviewer.plugins.ems.discovery.EMSBrokerDiscovery;
import com.talnoro.ghviewer.plugins.ems.discovery.EMSDiscoverDialog;
import com.talnoro.ghviewer.plugins.ems.filtering.Filter;
import com.talnoro.ghviewer.plugins.ems.filtering.gui.FilterConfigPanel;
import com.talnoro.tibco.nls.GHMessages;
import com.tibco.tibjms.TibjmsServer;

/** The EMS datasource's filter editor and the broker discovery dialog (needs a display). */
public class EMSDialogsTest {

	@Before
	public void needsADisplay() {
		// A headless environment turns into a skipped test rather than a failure, since every test
		// here creates Swing windows.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@Test
	public void filterTabsAddEditAndDeleteFiltersThroughTheEditor() throws Exception {
		IDatasourceConfigPanel panel = ((IDatasourceFactory) new EMSPlugin().getInstance("ghviewer.plugin.ems")).createConfigPanel();
		// buildPanel has to run before restoreState, and the empty SimpleXMLConfig gives the panel
		// no saved filters; the checked exception is rethrown unchecked because the Runnable
		// cannot throw it.
		SwingUtilities.invokeAndWait(() -> {
			panel.buildPanel(null, new DefaultComponentFactory());
			try {
				panel.restoreState(new SimpleXMLConfig());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// The first tab of the panel's tabbed pane is the queue filter panel, as the
		// "queuefilters" child read back from the saved config confirms.
		FilterConfigPanel queues = (FilterConfigPanel) ((JTabbedPane) panel.getPanel().getComponent(0)).getComponent(0);
		// Add opens a modal editor, so invokeAndWait would block until the dialog closed;
		// invokeLater lets the test find the editor by its title instead.
		SwingUtilities.invokeLater(findButton(queues, GHMessages.FilterConfigPanel_add)::doClick);
		JDialog editor = X_editor(GHMessages.FilterDefinitionPane_newFilter);
		SwingUtilities.invokeAndWait(() -> {
			findAll(editor, JComboBox.class).get(0).setSelectedItem("operation.contains");
			// The second radio button chooses exclude mode, which the EXCLUDE in the assertion
			// below depends on.
			findAll(editor, JRadioButton.class).get(1).setSelected(true);
			findAll(editor, JTextArea.class).get(0).setText("tmp");
		});
		SwingUtilities.invokeAndWait(findButton(editor, GHMessages.FilterDefinitionPane_ok)::doClick);
		// The filter group changes only after the OK click has been handled, so the test polls
		// until it holds one filter.
		waitForOnEventDispatchThread(() -> queues.getFilterGroup().getSize() == 1, "the new filter");
		Filter filter = queues.getFilterGroup().getFilter(0);
		assertEquals("operation.contains EXCLUDE tmp", filter.getOperationID() + (filter.getMode() == Filter.EXCLUDE ? " EXCLUDE " : " INCLUDE ") + filter.getValue());
		// With "contains tmp" in exclude mode, "orders.tmp" contains "tmp" and is rejected.
		assertFalse(queues.getFilterGroup().accept("orders.tmp"));

		JTable table = findAll(queues, JTable.class).get(0);
		// Edit and Delete act on the selected row, so row 0 is selected before each of them.
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		SwingUtilities.invokeLater(findButton(queues, GHMessages.FilterConfigPanel_edit)::doClick);
		JDialog edit = X_editor(GHMessages.FilterDefinitionPane_editFilter);
		SwingUtilities.invokeAndWait(() -> findAll(edit, JTextArea.class).get(0).setText("log"));
		SwingUtilities.invokeAndWait(findButton(edit, GHMessages.FilterDefinitionPane_ok)::doClick);
		// The wait watches the Filter fetched before the edit, so it passes only if editing
		// changes that object in place.
		waitForOnEventDispatchThread(() -> "log".equals(filter.getValue()), "the edited filter");
		SimpleXMLConfig saved = new SimpleXMLConfig("EMSDatasource");
		panel.saveToConfig(saved);
		assertEquals("log", saved.getChild("queuefilters").getChild("filter").getString("value"));

		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		SwingUtilities.invokeAndWait(findButton(queues, GHMessages.FilterConfigPanel_delete)::doClick);
		// The count is read straight after the click returns, so the removal has to happen within
		// the click itself.
		assertEquals(0, queues.getFilterGroup().getSize());
	}

	@Test
	public void discoverDialogListsTheBrokersAndHandsBackTheChosenOnes() throws Exception {
		int nothing;
		// Binding port 0 gets a free port; once the socket closes nothing listens there, giving an
		// address whose connections are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			nothing = socket.getLocalPort();
		}
		TibjmsServer far = new TibjmsServer(0);
		far.start();
		// The seed server has a route to the far one, so discovery that starts from the seed can
		// reach both.
		TibjmsServer seed = new TibjmsServer(0, "route:" + far.getURL());
		seed.start();
		try {
			// Discovery is only started once the route's bridge is active, otherwise the far
			// server could be missed.
			waitForOnEventDispatchThread(() -> seed.getBrokerService().getNetworkConnectors().get(0).activeBridges().size() == 1, "the route between the servers");
			EMSDiscoverDialog dialog = callOnEventDispatchThread(() -> new EMSDiscoverDialog(null));
			// The refused seed comes first; its failure must show in the text area while discovery
			// still goes on to the second seed.
			dialog.getDiscoverer().addSeedBroker("127.0.0.1:" + nothing, "admin", "");
			dialog.getDiscoverer().addSeedBroker(seed.getURL(), "admin", "");
			SwingUtilities.invokeLater(() -> dialog.setVisible(true));
			JButton ok = findButton(dialog, GHMessages.EMSDiscoverDialog_addSelected);
			// The add-selected button becomes visible when discovery has finished, so its
			// visibility serves as the completion signal.
			waitForOnEventDispatchThread(() -> ok.isVisible(), "the finished discovery");
			assertTrue(findAll(dialog, JTextArea.class).get(0).getText().contains("tcp://127.0.0.1:" + nothing));
			JTable brokers = findAll(dialog, JTable.class).get(0);
			// Two rows, the seed and the far server, and nothing is selected yet, so the button
			// stays disabled.
			assertEquals(2, brokers.getRowCount());
			assertFalse(ok.isEnabled());
			SwingUtilities.invokeAndWait(brokers::selectAll);
			SwingUtilities.invokeAndWait(ok::doClick);
			assertTrue(dialog.isCompleted());
			assertFalse(dialog.isVisible());
			List<String> chosen = new ArrayList<String>();
			for (Object broker : dialog.getSelectedBrokers()) {
				chosen.add(((EMSBrokerDiscovery.Broker) broker).getBrokerName() + " " + ((EMSBrokerDiscovery.Broker) broker).getBrokerUrl());
			}
			// The seed comes before the far server it was reached through.
			assertEquals("[" + seed.getName() + " " + seed.getURL() + ", " + far.getName() + " " + far.getURL() + "]", chosen.toString());
			SwingUtilities.invokeAndWait(dialog::dispose);
		} finally {
			seed.stop();
			far.stop();
		}
	}

	/**
	 * Polls on the event thread for a showing JDialog whose title equals the given one exactly,
	 * and returns that dialog.
	 */
	private static JDialog X_editor(String title) throws Exception {
		return waitForOnEventDispatchThread(() -> findShowingWindow(JDialog.class, dialog -> title.equals(dialog.getTitle())), "the dialog " + title);
	}
}

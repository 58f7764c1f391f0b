/*
 * Drives discovery from the rvrd config panel against three RvrdServer routers, doing all
 * component work on the Swing event thread. R1 links to R2 and R3, R2 links back to R1 and needs a
 * login, and R3 links to no one. The test answers R2's login prompt and waits until the dialog's
 * select button shows. It ticks every link except R1-R3, then checks what saveToConfig writes,
 * including credentials on the R2 link alone. It then seeds discovery from the stopped R3 and
 * checks that the completed dialog lists no link and that cancel leaves the saved links as they
 * were. Without a display the test is skipped.
 */
package com.talnoro.ghviewer.plugins.rvrd.gui;

import static com.talnoro.testsupport.TestSupport.callOnEventDispatchThread;
import static com.talnoro.testsupport.TestSupport.findAll;
import static com.talnoro.testsupport.TestSupport.findButton;
import static com.talnoro.testsupport.TestSupport.findShowingWindow;
import static com.talnoro.testsupport.TestSupport.startedPlugin;
import static com.talnoro.testsupport.TestSupport.waitForOnEventDispatchThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

import com.talnoro.a3.tibco.rv.TibcoRVPlugin;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.IDatasourceFactory;
import com.talnoro.ghviewer.api.gui.DefaultComponentFactory;
import com.talnoro.ghviewer.plugins.rvrd.util.SSLClient;
import com.talnoro.tibco.nls.GHMessages;
import com.tibco.rvrd.RvrdServer;

/** The rvrd config panel's discovery, reached through TibcoRVPlugin: it crawls the routers from a seed URL, asks for a login where a router wants one, and saves the ticked links (needs a display). */
public class RVRDDiscoverDialogTest {

	/**
	 * Shared plugin instance, started by the class rule before the test looks up its factory.
	 */
	private static final TibcoRVPlugin PLUGIN = new TibcoRVPlugin();

	@ClassRule
	public static final TestRule PLUGIN_STARTED = startedPlugin(PLUGIN);

	/**
	 * On a headless JVM, Assume marks the test as skipped rather than failed.
	 */
	@Before
	public void needsADisplay() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@Test
	public void discoveryFromASeedListsEachLinkAsksForTheLoginAndSavesTheTickedLinks() throws Exception {
		// R2 is created with localhost as its host, the others with 127.0.0.1.
		RvrdServer[] routers = {new RvrdServer("R1", "127.0.0.1", 0, 0), new RvrdServer("R2", "localhost", 0, 0), new RvrdServer("R3", "127.0.0.1", 0, 0)};
		// The frame is created on the event thread; it is the panel's parent and is disposed in
		// finally.
		JFrame frame = callOnEventDispatchThread(JFrame::new);
		try {
			for (int i = 0; i < routers.length; i++) {
				// Services 7530, 7531 and 7532 go to R1, R2 and R3; a saved link's to_service is
				// the target router's service, so R1-R2 gives 7531.
				routers[i].addLocalNetwork("lan" + i, String.valueOf(7530 + i), ";239.1.1.3" + i);
			}
			// R2 is reached by its host name, which its https side must give too, or its login is asked again
			String r2URL = routers[1].getURL().replace("127.0.0.1", "localhost");
			routers[0].addNeighbor("R2", r2URL);
			routers[0].addNeighbor("R3", routers[2].getURL());
			routers[1].addNeighbor("R1", routers[0].getURL());
			// Only R2 needs credentials, so the first discovery waits for a single prompt.
			routers[1].setLogin("admin", "secret");
			IDatasourceConfigPanel panel = ((IDatasourceFactory) PLUGIN.getInstance("plugin.custom.RVRD")).createConfigPanel();
			SimpleXMLConfig seed = new SimpleXMLConfig("RVRDDatasource");
			seed.set("seedURL", routers[0].getURL());
			// buildPanel must come before restoreState. The checked exception is wrapped because
			// the Runnable cannot throw it.
			SwingUtilities.invokeAndWait(() -> {
				panel.buildPanel(frame, new DefaultComponentFactory());
				try {
					panel.restoreState(seed);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			// invokeLater keeps the test thread free to answer the prompt and find the dialog that
			// the click brings up.
			SwingUtilities.invokeLater(findButton(panel.getPanel(), GHMessages.MainConfigPanel_discover)::doClick);

			// R2 asks for a login: the prompt answers it
			Prompt prompt = waitForOnEventDispatchThread(() -> findShowingWindow(Prompt.class), "the login prompt");
			SwingUtilities.invokeAndWait(() -> {
				findAll(prompt, JTextField.class).get(0).setText("admin");
				findAll(prompt, JPasswordField.class).get(0).setText("secret");
				// The first text field takes the user name and the first password field the
				// password; both match R2's setLogin.
				findButton(prompt, GHMessages.LoginPanel_ok).doClick();
			});

			// The dialog counts as ready only once its select button is visible, not just once the
			// dialog is showing.
			RVRDDiscoverDialog dialog = waitForOnEventDispatchThread(() -> {
				RVRDDiscoverDialog shown = findShowingWindow(RVRDDiscoverDialog.class);
				return shown != null && findButton(shown, GHMessages.RVRDDiscoverDialog_select2).isVisible() ? shown : null;
			}, "the discovered links");
			JTable links = findAll(dialog, JTable.class).get(0);
			List<String> listed = callOnEventDispatchThread(() -> {
				List<String> rows = new ArrayList<String>();
				for (int row = 0; row < links.getRowCount(); row++) {
					// Columns 1 and 2 hold the from and to router names. Column 0 is the tick box,
					// which is set false only for R1-R3.
					rows.add(links.getValueAt(row, 1) + "-" + links.getValueAt(row, 2));
					links.setValueAt(Boolean.valueOf(!rows.get(row).equals("R1-R3")), row, 0);
				}
				// Every row is also selected, yet R1-R3 is missing from the saved links, so the
				// ticks alone decide what is kept.
				links.selectAll();
				return rows;
			});
			// A TreeSet sorts the names, so the check does not depend on the order of the table
			// rows.
			assertEquals("[R1-R2, R1-R3, R2-R1]", new TreeSet<String>(listed).toString());
			SwingUtilities.invokeAndWait(findButton(dialog, GHMessages.RVRDDiscoverDialog_select2)::doClick);

			Config saved = new SimpleXMLConfig("RVRDDatasource");
			// The dialog must be closed before the panel is asked to save.
			waitForOnEventDispatchThread(() -> findShowingWindow(RVRDDiscoverDialog.class) == null, "the dialog to close");
			SwingUtilities.invokeAndWait(() -> panel.saveToConfig(saved));
			// Discovery keeps the seed URL it was given.
			assertEquals(routers[0].getURL(), saved.getString("seedURL"));
			TreeSet<String> savedLinks = new TreeSet<String>();
			for (Config link : saved.getChild("links").getChildren()) {
				// Each saved link is joined into one string. The R1-R2 link carries no
				// credentials, so it shows null/null.
				savedLinks.add(link.getString("from_router_name") + "-" + link.getString("to_router_name") + " " + link.getString("stat_url") + " "
						+ link.getString("to_router_url") + " " + link.getString("to_service") + " " + link.getString("username") + "/" + link.getString("password"));
			}
			// R2's URL uses localhost, both in R2-R1's stat_url and in R1-R2's to_router_url.
			assertEquals("[R1-R2 " + routers[0].getURL() + "neighbor_stats?name=R2 " + r2URL + " 7531 null/null, R2-R1 "
					+ r2URL + "neighbor_stats?name=R1 " + routers[0].getURL() + " 7530 admin/secret]", savedLinks.toString());
			// The two router names may come in either order, so both endings are accepted.
			assertTrue(panel.getConfigSummary(saved), panel.getConfigSummary(saved).endsWith("R1 R2 ") || panel.getConfigSummary(saved).endsWith("R2 R1 "));

			// a seed router whose pages cannot be read: discovery completes with no link, and cancel keeps the chosen ones
			routers[2].stop();
			SwingUtilities.invokeAndWait(() -> {
				try {
					seed.set("seedURL", routers[2].getURL());
					panel.restoreState(seed);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			SwingUtilities.invokeLater(findButton(panel.getPanel(), GHMessages.MainConfigPanel_discover)::doClick);
			// Ready only when the title says discovery is complete and the cancel button is
			// enabled.
			RVRDDiscoverDialog failed = waitForOnEventDispatchThread(() -> {
				RVRDDiscoverDialog shown = findShowingWindow(RVRDDiscoverDialog.class);
				if (shown != null && GHMessages.RVRDDiscoverDialog_rvRouterDiscoveryComplete.equals(shown.getTitle())) {
					for (JButton button : findAll(shown, JButton.class)) {
						if (GHMessages.RVRDDiscoverDialog_cancel1.equals(button.getText()) && button.isEnabled()) {
							return shown;
						}
					}
				}
				return null;
			}, "the completed discovery with no link");
			// An empty table shows that the unreadable seed gave no link.
			assertEquals(0, callOnEventDispatchThread(() -> findAll(failed, JTable.class).get(0).getRowCount()).intValue());
			SwingUtilities.invokeAndWait(findButton(failed, GHMessages.RVRDDiscoverDialog_cancel1)::doClick);
			waitForOnEventDispatchThread(() -> findShowingWindow(RVRDDiscoverDialog.class) == null, "the dialog to close");
			Config again = new SimpleXMLConfig("RVRDDatasource");
			SwingUtilities.invokeAndWait(() -> panel.saveToConfig(again));
			// Equal string forms show that cancel kept the links saved by the first discovery.
			assertEquals(saved.getChild("links").toString(), again.getChild("links").toString());
		} finally {
			// Clears the static frame held by SSLClient, so the disposed frame does not stay
			// referenced after this test.
			SSLClient.setGUIFrame(null);
			SwingUtilities.invokeAndWait(frame::dispose);
			for (RvrdServer router : routers) {
				router.stop();
			}
		}
	}
}

package com.talnoro.ghviewer.plugins.rvrd.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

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

	private static final TibcoRVPlugin PLUGIN = new TibcoRVPlugin();

	@BeforeClass
	public static void startPlugin() throws Exception {
		PLUGIN.startup();
	}

	@AfterClass
	public static void stopPlugin() throws Exception {
		PLUGIN.shutdown();
	}

	@Before
	public void needsADisplay() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@Test
	public void discoveryFromASeedListsEachLinkAsksForTheLoginAndSavesTheTickedLinks() throws Exception {
		RvrdServer[] routers = {new RvrdServer("R1", "127.0.0.1", 0, 0), new RvrdServer("R2", "127.0.0.1", 0, 0), new RvrdServer("R3", "127.0.0.1", 0, 0)};
		JFrame frame = X_onEDT(JFrame::new);
		try {
			for (int i = 0; i < routers.length; i++) {
				routers[i].addLocalNetwork("lan" + i, String.valueOf(7530 + i), ";239.1.1.3" + i);
			}
			routers[0].addNeighbor("R2", routers[1].getURL());
			routers[0].addNeighbor("R3", routers[2].getURL());
			routers[1].addNeighbor("R1", routers[0].getURL());
			routers[1].setLogin("admin", "secret");
			IDatasourceConfigPanel panel = ((IDatasourceFactory) PLUGIN.getInstance("plugin.custom.RVRD")).createConfigPanel();
			SimpleXMLConfig seed = new SimpleXMLConfig("RVRDDatasource");
			seed.set("seedURL", routers[0].getURL());
			SwingUtilities.invokeAndWait(() -> {
				panel.buildPanel(frame, new DefaultComponentFactory());
				try {
					panel.restoreState(seed);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			SwingUtilities.invokeLater(X_button(panel.getPanel(), GHMessages.MainConfigPanel_discover)::doClick);

			// R2 asks for a login: the prompt answers it
			Prompt prompt = X_waitFor(() -> X_showing(Prompt.class));
			SwingUtilities.invokeAndWait(() -> {
				X_all(prompt, JTextField.class).get(0).setText("admin");
				X_all(prompt, JPasswordField.class).get(0).setText("secret");
				X_button(prompt, GHMessages.LoginPanel_ok).doClick();
			});

			RVRDDiscoverDialog dialog = X_waitFor(() -> {
				RVRDDiscoverDialog shown = X_showing(RVRDDiscoverDialog.class);
				return shown != null && X_button(shown, GHMessages.RVRDDiscoverDialog_select2).isVisible() ? shown : null;
			});
			JTable links = X_all(dialog, JTable.class).get(0);
			List<String> listed = X_onEDT(() -> {
				List<String> rows = new ArrayList<String>();
				for (int row = 0; row < links.getRowCount(); row++) {
					rows.add(links.getValueAt(row, 1) + "-" + links.getValueAt(row, 2));
					links.setValueAt(Boolean.valueOf(!rows.get(row).equals("R1-R3")), row, 0);
				}
				links.selectAll();
				return rows;
			});
			assertEquals("[R1-R2, R1-R3, R2-R1]", new TreeSet<String>(listed).toString());
			SwingUtilities.invokeAndWait(X_button(dialog, GHMessages.RVRDDiscoverDialog_select2)::doClick);

			Config saved = new SimpleXMLConfig("RVRDDatasource");
			X_waitFor(() -> X_showing(RVRDDiscoverDialog.class) == null ? Boolean.TRUE : null);
			SwingUtilities.invokeAndWait(() -> panel.saveToConfig(saved));
			assertEquals(routers[0].getURL(), saved.getString("seedURL"));
			TreeSet<String> savedLinks = new TreeSet<String>();
			for (Config link : saved.getChild("links").getChildren()) {
				savedLinks.add(link.getString("from_router_name") + "-" + link.getString("to_router_name") + " " + link.getString("stat_url") + " "
						+ link.getString("to_router_url") + " " + link.getString("to_service") + " " + link.getString("username") + "/" + link.getString("password"));
			}
			assertEquals("[R1-R2 " + routers[0].getURL() + "neighbor_stats?name=R2 " + routers[1].getURL() + " 7531 admin/secret, R2-R1 "
					+ routers[1].getURL() + "neighbor_stats?name=R1 " + routers[0].getURL() + " 7530 admin/secret]", savedLinks.toString());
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
			SwingUtilities.invokeLater(X_button(panel.getPanel(), GHMessages.MainConfigPanel_discover)::doClick);
			RVRDDiscoverDialog failed = X_waitFor(() -> {
				RVRDDiscoverDialog shown = X_showing(RVRDDiscoverDialog.class);
				if (shown != null && GHMessages.RVRDDiscoverDialog_rvRouterDiscoveryComplete.equals(shown.getTitle())) {
					for (JButton button : X_all(shown, JButton.class)) {
						if (GHMessages.RVRDDiscoverDialog_cancel1.equals(button.getText()) && button.isEnabled()) {
							return shown;
						}
					}
				}
				return null;
			});
			assertEquals(0, X_onEDT(() -> X_all(failed, JTable.class).get(0).getRowCount()).intValue());
			SwingUtilities.invokeAndWait(X_button(failed, GHMessages.RVRDDiscoverDialog_cancel1)::doClick);
			X_waitFor(() -> X_showing(RVRDDiscoverDialog.class) == null ? Boolean.TRUE : null);
			Config again = new SimpleXMLConfig("RVRDDatasource");
			SwingUtilities.invokeAndWait(() -> panel.saveToConfig(again));
			assertEquals(saved.getChild("links").toString(), again.getChild("links").toString());
		} finally {
			SSLClient.setGUIFrame(null);
			SwingUtilities.invokeAndWait(frame::dispose);
			for (RvrdServer router : routers) {
				router.stop();
			}
		}
	}

	private static <T extends Window> T X_showing(Class<T> type) {
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isShowing()) {
				return type.cast(window);
			}
		}
		return null;
	}

	private static <T> T X_onEDT(Callable<T> call) throws Exception {
		List<T> result = new ArrayList<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(call.call());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return result.get(0);
	}

	private static <T> T X_waitFor(Callable<T> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < deadline) {
			T value = X_onEDT(condition);
			if (value != null) {
				return value;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	private static JButton X_button(Container container, String text) {
		for (JButton button : X_all(container, JButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static <T> List<T> X_all(Component component, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(component)) {
			found.add(type.cast(component));
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				found.addAll(X_all(child, type));
			}
		}
		return found;
	}
}

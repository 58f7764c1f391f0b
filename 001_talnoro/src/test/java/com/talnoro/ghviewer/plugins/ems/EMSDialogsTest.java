package com.talnoro.ghviewer.plugins.ems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@Test
	public void filterTabsAddEditAndDeleteFiltersThroughTheEditor() throws Exception {
		IDatasourceConfigPanel panel = ((IDatasourceFactory) new EMSPlugin().getInstance("ghviewer.plugin.ems")).createConfigPanel();
		SwingUtilities.invokeAndWait(() -> {
			panel.buildPanel(null, new DefaultComponentFactory());
			try {
				panel.restoreState(new SimpleXMLConfig());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		FilterConfigPanel queues = (FilterConfigPanel) ((JTabbedPane) panel.getPanel().getComponent(0)).getComponent(0);
		SwingUtilities.invokeLater(X_button(queues, GHMessages.FilterConfigPanel_add)::doClick);
		JDialog editor = X_editor(GHMessages.FilterDefinitionPane_newFilter);
		SwingUtilities.invokeAndWait(() -> {
			X_all(editor, JComboBox.class).get(0).setSelectedItem("operation.contains");
			X_all(editor, JRadioButton.class).get(1).setSelected(true);
			X_all(editor, JTextArea.class).get(0).setText("tmp");
		});
		SwingUtilities.invokeAndWait(X_button(editor, GHMessages.FilterDefinitionPane_ok)::doClick);
		X_waitFor(() -> queues.getFilterGroup().getSize() == 1 ? Boolean.TRUE : null);
		Filter filter = queues.getFilterGroup().getFilter(0);
		assertEquals("operation.contains EXCLUDE tmp", filter.getOperationID() + (filter.getMode() == Filter.EXCLUDE ? " EXCLUDE " : " INCLUDE ") + filter.getValue());
		assertFalse(queues.getFilterGroup().accept("orders.tmp"));

		JTable table = X_all(queues, JTable.class).get(0);
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		SwingUtilities.invokeLater(X_button(queues, GHMessages.FilterConfigPanel_edit)::doClick);
		JDialog edit = X_editor(GHMessages.FilterDefinitionPane_editFilter);
		SwingUtilities.invokeAndWait(() -> X_all(edit, JTextArea.class).get(0).setText("log"));
		SwingUtilities.invokeAndWait(X_button(edit, GHMessages.FilterDefinitionPane_ok)::doClick);
		X_waitFor(() -> "log".equals(filter.getValue()) ? Boolean.TRUE : null);
		SimpleXMLConfig saved = new SimpleXMLConfig("EMSDatasource");
		panel.saveToConfig(saved);
		assertEquals("log", saved.getChild("queuefilters").getChild("filter").getString("value"));

		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		SwingUtilities.invokeAndWait(X_button(queues, GHMessages.FilterConfigPanel_delete)::doClick);
		assertEquals(0, queues.getFilterGroup().getSize());
	}

	@Test
	public void discoverDialogListsTheBrokersAndHandsBackTheChosenOnes() throws Exception {
		int nothing;
		try (ServerSocket socket = new ServerSocket(0)) {
			nothing = socket.getLocalPort();
		}
		TibjmsServer far = new TibjmsServer(0);
		far.start();
		TibjmsServer seed = new TibjmsServer(0, "route:" + far.getURL());
		seed.start();
		try {
			X_waitFor(() -> seed.getBrokerService().getNetworkConnectors().get(0).activeBridges().size() == 1 ? Boolean.TRUE : null);
			EMSDiscoverDialog dialog = X_onEDT(() -> new EMSDiscoverDialog(null));
			dialog.getDiscoverer().addSeedBroker("127.0.0.1:" + nothing, "admin", "");
			dialog.getDiscoverer().addSeedBroker(seed.getURL(), "admin", "");
			SwingUtilities.invokeLater(() -> dialog.setVisible(true));
			JButton ok = X_button(dialog, GHMessages.EMSDiscoverDialog_addSelected);
			X_waitFor(() -> ok.isVisible() ? Boolean.TRUE : null);
			assertTrue(X_all(dialog, JTextArea.class).get(0).getText().contains("tcp://127.0.0.1:" + nothing));
			JTable brokers = X_all(dialog, JTable.class).get(0);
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
			assertEquals("[" + seed.getName() + " " + seed.getURL() + ", " + far.getName() + " " + far.getURL() + "]", chosen.toString());
			SwingUtilities.invokeAndWait(dialog::dispose);
		} finally {
			seed.stop();
			far.stop();
		}
	}

	private static JDialog X_editor(String title) throws Exception {
		return X_waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
					return (JDialog) window;
				}
			}
			return null;
		});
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

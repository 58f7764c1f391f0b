package com.talnoro.ghviewer.utils.rv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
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
		RvdDaemon daemon = new RvdDaemon(7651, 0, 0.3);
		TibrvRvdTransport client = new TibrvRvdTransport("7650", ";239.1.1.50", "tcp:7651");
		try {
			RVDiscovererConfig config = X_onEDT(() -> new RVDiscovererConfig(null, new DefaultComponentFactory()));
			SwingUtilities.invokeAndWait(() -> config.addRVDSeed("127.0.0.1", String.valueOf(daemon.getHttpPort())));
			SwingUtilities.invokeLater(config::onDiscoverClicked);
			JTable found = X_waitFor(() -> {
				RVDiscovererProgressStatus progress = config.getProgressStatusTracker();
				List<JTable> tables = progress == null ? new ArrayList<JTable>() : X_all(progress, JTable.class);
				return !tables.isEmpty() && tables.get(0).getRowCount() > 0 ? tables.get(0) : null;
			});
			RVDiscovererProgressStatus progress = config.getProgressStatusTracker();
			SwingUtilities.invokeAndWait(X_button(progress, GHMessages.RVDiscovererProgressStatus_stop)::doClick);
			SwingUtilities.invokeAndWait(found::selectAll);
			SwingUtilities.invokeAndWait(X_button(progress, GHMessages.RVDiscovererProgressStatus_addSelected)::doClick);
			X_waitFor(() -> config.isCompleted() ? Boolean.TRUE : null);
			List<String> chosen = new ArrayList<String>();
			for (Object service : progress.getSelectedServices()) {
				ServiceDesc desc = (ServiceDesc) service;
				chosen.add(desc.getService() + " " + desc.getNetwork() + " " + desc.getDaemon());
			}
			assertTrue(chosen.toString(), chosen.contains("7650 ;239.1.1.50 tcp:7651"));
			SwingUtilities.invokeAndWait(config::dispose);
		} finally {
			client.destroy();
			daemon.close();
		}
	}

	@Test
	public void mainOpensTheDialogWithItsSeeds() throws Exception {
		Thread main = new Thread(() -> RVDiscovererConfig.main(new String[0]));
		main.start();
		RVDiscovererConfig config = X_waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof RVDiscovererConfig && window.isShowing()) {
					return (RVDiscovererConfig) window;
				}
			}
			return null;
		});
		assertEquals(2, X_all(config, JTable.class).get(0).getRowCount());
		SwingUtilities.invokeAndWait(X_button(config, GHMessages.RVDiscovererConfig_cancel)::doClick);
		main.join(5000);
		assertFalse(main.isAlive());
		assertFalse(config.isCompleted());
		for (Frame frame : Frame.getFrames()) {
			SwingUtilities.invokeAndWait(frame::dispose);
		}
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

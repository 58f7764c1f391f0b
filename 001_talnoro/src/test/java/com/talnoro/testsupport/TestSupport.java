package com.talnoro.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.a3.plugins.A3Extension;
import com.talnoro.a3.plugins.A3Plugin;
import com.talnoro.a3.plugins.PluginBundle;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.eventmonitor.EventControllers;
import com.talnoro.eventmonitor.MonitorEventListener;
import com.talnoro.eventmonitor.UnmaskedMonitorEvent;
import com.talnoro.ghviewer.api.AbstractDatasource;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.IDatasourceData;
import com.talnoro.ghviewer.api.IDatasourceFactory;
import com.talnoro.ghviewer.api.gui.DefaultComponentFactory;
import com.talnoro.jdbc.DbConnectionPool;

/**
 * What the tests of the module share: waiting for what another thread does, finding Swing
 * components and windows, starting a plug-in for a test class, datasource configs, config panels,
 * data and databases, and collecting what transports and monitors pass on.
 */
public final class TestSupport {

	/** How long a wait lasts at the most: 30 s, as a loaded machine may need. */
	public static final long WAIT_MILLISECONDS = 30000;

	private TestSupport() {
	}

	/**
	 * Calls the condition every 50 ms until it gives something other than null or false, for up to
	 * 30 s; what it gave. Fails naming what was waited for when the time is up.
	 */
	public static <T> T waitFor(Callable<T> condition, String what) throws Exception {
		long deadline = System.currentTimeMillis() + WAIT_MILLISECONDS;
		while (true) {
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	/** Waits as waitFor does, the condition called on the event dispatch thread. */
	public static <T> T waitForOnEventDispatchThread(Callable<T> condition, String what) throws Exception {
		return waitFor(() -> callOnEventDispatchThread(condition), what);
	}

	/** What the call gives, called on the event dispatch thread. */
	public static <T> T callOnEventDispatchThread(Callable<T> call) throws Exception {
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

	/** The components of the type in the component's tree, the component itself first, in layout order. */
	public static <T> List<T> findAll(Component component, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(component)) {
			found.add(type.cast(component));
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				found.addAll(findAll(child, type));
			}
		}
		return found;
	}

	/** The first button with the text in the container's tree. */
	public static JButton findButton(Container container, String text) {
		for (JButton button : findAll(container, JButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The first showing window of the type, or null. */
	public static <T extends Window> T findShowingWindow(Class<T> type) {
		return findShowingWindow(type, window -> true);
	}

	/** The first showing window of the type that passes the test, or null. */
	public static <T extends Window> T findShowingWindow(Class<T> type, Predicate<? super T> test) {
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isShowing() && test.test(type.cast(window))) {
				return type.cast(window);
			}
		}
		return null;
	}

	/** A class rule: starts the plug-in before the class's tests and shuts it down after them. */
	public static TestRule startedPlugin(A3Plugin plugin) {
		return (base, description) -> new Statement() {
			@Override
			public void evaluate() throws Throwable {
				try {
					plugin.startup();
					base.evaluate();
				} finally {
					plugin.shutdown();
				}
			}
		};
	}

	/**
	 * A class rule: starts the plug-in's bundle through its activator and then the plug-in, as the
	 * host does; shuts the plug-in down and stops the bundle after the class's tests.
	 */
	public static TestRule startedPlugin(A3Plugin plugin, BundleActivator activator) {
		return (base, description) -> new Statement() {
			@Override
			public void evaluate() throws Throwable {
				BundleContext bundle = PluginBundle.start(activator);
				try {
					startedPlugin(plugin).apply(base, description).evaluate();
				} finally {
					PluginBundle.stop(activator, bundle);
				}
			}
		};
	}

	/** Checks that the plug-in answers each of its extensions with an instance, and an unknown ID with none. */
	public static void assertEveryExtensionAnswered(A3Plugin plugin) {
		for (A3Extension extension : plugin.getExtensions()) {
			assertNotNull(extension.getID(), plugin.getInstance(extension.getID()));
		}
		assertNull(plugin.getInstance("unknown"));
	}

	/** The IDs of the plug-in's extensions to the extension point, in the order the plug-in lists them. */
	public static List<String> extensionIDs(A3Plugin plugin, String extensionPointID) {
		List<String> ids = new ArrayList<String>();
		for (A3Extension extension : plugin.getExtensions()) {
			if (extension.getExtensionPointID().equals(extensionPointID)) {
				ids.add(extension.getID());
			}
		}
		return ids;
	}

	/** The config the XML describes. */
	public static SimpleXMLConfig xmlConfig(String xml) {
		SimpleXMLConfig config = new SimpleXMLConfig();
		config.setFromXMLString(xml);
		return config;
	}

	/** A new datasource of the plug-in's datasource factory of the ID, prepared with the config the XML describes. */
	public static AbstractDatasource preparedDatasource(A3Plugin plugin, String factoryID, String xml) throws Exception {
		AbstractDatasource datasource = (AbstractDatasource) ((IDatasourceFactory) plugin.getInstance(factoryID)).createDatasource();
		datasource.prepareDatasource(xmlConfig(xml));
		return datasource;
	}

	/** A new config panel of the factory, built and given the config; checked to save the config back as it was. */
	public static IDatasourceConfigPanel assertConfigPanelSavesTheConfigBack(IDatasourceFactory factory, Config config) throws Exception {
		IDatasourceConfigPanel panel = factory.createConfigPanel();
		panel.buildPanel(null, new DefaultComponentFactory());
		panel.restoreState(config);
		Config saved = new SimpleXMLConfig(config.getName());
		panel.saveToConfig(saved);
		assertEquals(config.toString(), saved.toString());
		return panel;
	}

	/** The data the datasource has handed over, once there is some (waiting as waitFor does). */
	public static List<IDatasourceData> waitForData(AbstractDatasource datasource) throws Exception {
		try {
			return waitFor(() -> {
				List<IDatasourceData> data = datasource.getData();
				return data.isEmpty() ? null : data;
			}, "data from the datasource");
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; alerts " + datasource.getAlerts());
		}
	}

	/** A pool of connections to the in-memory database of the name, once the statements have run on it. */
	public static DbConnectionPool database(String name, String... statements) throws SQLException {
		DbConnectionPool pool = new DbConnectionPool(name);
		Connection connection = pool.getConnection();
		try (java.sql.Statement statement = connection.createStatement()) {
			for (String sql : statements) {
				statement.execute(sql);
			}
		} finally {
			pool.releaseConnection(connection);
		}
		return pool;
	}

	/** Events another thread passes on, collected for the test to take in order. */
	public static class CollectedEvents<T> {
		private final BlockingQueue<T> m_events = new LinkedBlockingQueue<T>();

		public void add(T event) {
			m_events.add(event);
		}

		/** The next event, once it comes (waiting up to 30 s). */
		public T next() throws InterruptedException {
			T event = m_events.poll(WAIT_MILLISECONDS, TimeUnit.MILLISECONDS);
			assertNotNull("nothing arrived", event);
			return event;
		}

		/** Checks that no event comes within the time. */
		public void none(long milliseconds) throws InterruptedException {
			assertNull(m_events.poll(milliseconds, TimeUnit.MILLISECONDS));
		}
	}

	/** Collects what a transport passes to a listener. */
	public static class TransportEvents extends CollectedEvents<TransportEvent> implements TransportListener {

		@Override
		public void onMessage(TransportEvent event) {
			add(event);
		}

		@Override
		public void destroy() {
		}

		/** The next event's message, checked to come with no error. */
		public A3Message nextMessage() throws InterruptedException {
			TransportEvent event = next();
			assertNull(event.getError(), event.getError());
			return event.getMessage();
		}
	}

	/** Collects the events a monitor reports. */
	public static class MonitorEvents extends CollectedEvents<UnmaskedMonitorEvent> implements MonitorEventListener {

		@Override
		public void eventReceived(EventControllers controllers, String monitorID, UnmaskedMonitorEvent event) {
			add(event);
		}
	}
}

package com.talnoro.ghviewer.plugins.hawk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.talnoro.a3.tibco.rv.TibcoRVPlugin;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.IDatasourceFactory;
import com.talnoro.ghviewer.api.gui.DefaultComponentFactory;
import com.talnoro.tibco.nls.GHMessages;

/** The Hawk connection settings dialog of the Hawk config panel switches the connection from RV to EMS, and the panel saves it (needs a display). */
public class HawkSettingsDialogTest {

	@Before
	public void needsADisplay() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@Test
	public void editSwitchesToEmsAndThePanelSavesIt() throws Exception {
		IDatasourceFactory factory = (IDatasourceFactory) new TibcoRVPlugin().getInstance("ghviewer.plugin.hawk");
		IDatasourceConfigPanel panel = factory.createConfigPanel();
		panel.buildPanel(null, new DefaultComponentFactory());
		SimpleXMLConfig config = new SimpleXMLConfig();
		config.setFromXMLString("<HawkDatasource><hawkConsole domain='dev' transport='RV' service='7474' network='' daemon='tcp:7474'/></HawkDatasource>");
		panel.restoreState(config);
		JPanel view = panel.getPanel("changed");
		List<String> changes = new ArrayList<String>();
		view.addPropertyChangeListener("changed", e -> changes.add(e.getPropertyName()));
		JTextField summary = X_all(view, JTextField.class).stream().filter(f -> !f.isEditable()).findFirst().get();
		assertEquals("Domain: dev Transport: RV[ Service: 7474 Network:  Daemon: tcp:7474  ]", summary.getText());

		JButton edit = X_button(view, GHMessages.HawkConfigComponentFactory_edit);
		SwingUtilities.invokeLater(edit::doClick);
		SwingUtilities.invokeAndWait(X_button(X_window(UIManager.getString("OptionPane.okButtonText")), UIManager.getString("OptionPane.okButtonText"))::doClick);
		Window dialog = X_window(GHMessages.HawkSettingsDialog_ok);
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = X_all(dialog, JTextField.class);
			assertEquals("dev", fields.get(0).getText());
			fields.get(0).setText("prod");
			X_all(dialog, JComboBox.class).get(0).setSelectedItem("EMS");
			fields.get(4).setText("tcp://localhost:7222");
			fields.get(5).setText("admin");
			fields.get(6).setText("secret");
			X_button(dialog, GHMessages.HawkSettingsDialog_ok).doClick();
		});
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(dialog.isShowing());
		assertEquals("Domain: prod Transport: EMS[ URL: tcp://localhost:7222 User name: admin  ]", summary.getText());
		assertTrue(changes.contains("changed"));

		Config saved = new SimpleXMLConfig("HawkDatasource");
		panel.saveToConfig(saved);
		Config hawkConsole = saved.getChild("hawkConsole");
		assertEquals("EMS", hawkConsole.getString("transport"));
		assertEquals("tcp://localhost:7222", hawkConsole.getString("url"));
		assertTrue(hawkConsole.getString("password"), hawkConsole.getString("password").startsWith("{AES}"));
		IDatasourceConfigPanel restored = factory.createConfigPanel();
		restored.buildPanel(null, new DefaultComponentFactory());
		restored.restoreState(saved);
		Config savedAgain = new SimpleXMLConfig("HawkDatasource");
		restored.saveToConfig(savedAgain);
		assertEquals(saved.toString(), savedAgain.toString());
	}

	/** The showing window that has a button with the text. */
	private static Window X_window(String buttonText) throws Exception {
		long deadline = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < deadline) {
			for (Window window : Window.getWindows()) {
				for (JButton button : X_all(window, JButton.class)) {
					if (window.isShowing() && buttonText.equals(button.getText())) {
						return window;
					}
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window with " + buttonText);
	}

	private static JButton X_button(Container container, String text) {
		return X_all(container, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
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

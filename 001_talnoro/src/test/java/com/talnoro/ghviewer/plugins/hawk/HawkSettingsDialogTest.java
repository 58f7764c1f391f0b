/*
 * Checks the Hawk datasource config panel, made by the plugin's factory and restored from an RV
 * config, from its summary line through to the saved config. The test thread drives Swing: a click
 * that opens a modal window is queued with invokeLater, and every other step runs with
 * invokeAndWait so the test waits for it. Pressing edit first shows a box with the look and feel's
 * OK button, and only then the settings dialog. After the dialog's OK, the test checks the
 * summary, the "changed" event and the saved EMS config, then hands that config to
 * assertConfigPanelSavesTheConfigBack.
 */
package com.talnoro.ghviewer.plugins.hawk;

import static com.talnoro.testsupport.TestSupport.assertConfigPanelSavesTheConfigBack;
import static com.talnoro.testsupport.TestSupport.findAll;
import static com.talnoro.testsupport.TestSupport.findButton;
import static com.talnoro.testsupport.TestSupport.findShowingWindow;
import static com.talnoro.testsupport.TestSupport.waitForOnEventDispatchThread;
import static com.talnoro.testsupport.TestSupport.xmlConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
		// With no display the test is skipped rather than failed.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@Test
	public void editSwitchesToEmsAndThePanelSavesIt() throws Exception {
		IDatasourceFactory factory = (IDatasourceFactory) new TibcoRVPlugin().getInstance("ghviewer.plugin.hawk");
		IDatasourceConfigPanel panel = factory.createConfigPanel();
		panel.buildPanel(null, new DefaultComponentFactory());
		panel.restoreState(xmlConfig("<HawkDatasource><hawkConsole domain='dev' transport='RV' service='7474' network='' daemon='tcp:7474'/></HawkDatasource>"));
		JPanel view = panel.getPanel("changed");
		List<String> changes = new ArrayList<String>();
		// Registered before any edit, so the event fired when the dialog's OK is pressed is
		// recorded.
		view.addPropertyChangeListener("changed", e -> changes.add(e.getPropertyName()));
		// The summary has no name, so it is found as the first text field that cannot be edited.
		JTextField summary = findAll(view, JTextField.class).stream().filter(f -> !f.isEditable()).findFirst().get();
		assertEquals("Domain: dev Transport: RV[ Service: 7474 Network:  Daemon: tcp:7474  ]", summary.getText());

		JButton edit = findButton(view, GHMessages.HawkConfigComponentFactory_edit);
		// invokeLater, because the click opens a modal window and invokeAndWait would not return
		// until it closed.
		SwingUtilities.invokeLater(edit::doClick);
		// The box is found by the look and feel's own OK label, so this works under any locale.
		SwingUtilities.invokeAndWait(findButton(X_window(UIManager.getString("OptionPane.okButtonText")), UIManager.getString("OptionPane.okButtonText"))::doClick);
		Window dialog = X_window(GHMessages.HawkSettingsDialog_ok);
		// All reads and edits of the dialog's components run on the event dispatch thread.
		SwingUtilities.invokeAndWait(() -> {
			// The indexes follow layout order: 0 is the domain, and once EMS is chosen, 4 to 6 are
			// the URL, the user name and the password, which findAll also returns because
			// JPasswordField extends JTextField.
			List<JTextField> fields = findAll(dialog, JTextField.class);
			assertEquals("dev", fields.get(0).getText());
			fields.get(0).setText("prod");
			findAll(dialog, JComboBox.class).get(0).setSelectedItem("EMS");
			fields.get(4).setText("tcp://localhost:7222");
			fields.get(5).setText("admin");
			fields.get(6).setText("secret");
			findButton(dialog, GHMessages.HawkSettingsDialog_ok).doClick();
		});
		// Lets any events queued by the OK click run before the dialog and the summary are
		// checked.
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(dialog.isShowing());
		// The summary lists the URL and the user name but never the password.
		assertEquals("Domain: prod Transport: EMS[ URL: tcp://localhost:7222 User name: admin  ]", summary.getText());
		assertTrue(changes.contains("changed"));

		Config saved = new SimpleXMLConfig("HawkDatasource");
		panel.saveToConfig(saved);
		Config hawkConsole = saved.getChild("hawkConsole");
		assertEquals("EMS", hawkConsole.getString("transport"));
		assertEquals("tcp://localhost:7222", hawkConsole.getString("url"));
		// The password is saved with the {AES} prefix rather than as typed, and on failure the
		// assertion message shows the value actually saved.
		assertTrue(hawkConsole.getString("password"), hawkConsole.getString("password").startsWith("{AES}"));
		assertConfigPanelSavesTheConfigBack(factory, saved);
	}

	/** The showing window that has a button with the text. */
	private static Window X_window(String buttonText) throws Exception {
		// Polls on the event dispatch thread until a showing window has a button with exactly this
		// text; the second argument is only used to describe a timeout.
		return waitForOnEventDispatchThread(() -> findShowingWindow(Window.class, window -> findAll(window, JButton.class).stream().anyMatch(button -> buttonText.equals(button.getText()))),
				"a window with " + buttonText);
	}
}

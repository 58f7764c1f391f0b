/*
 * Exercises the AMX BPM server editor's Swing configuration page by finding its controls, checking
 * the values shown, saving edits and running its connection test. X_find walks the page's
 * component tree depth-first, so the four fields and the test button are reached by index in that
 * order. X_press clicks on its own thread and polls for the dialog the click opens, and X_panes
 * pulls that dialog's JOptionPane message. The dialog checks run only when a display is available.
 */
package com.talnoro.tibco.amx.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;

import com.talnoro.tibco.amx.AMXBPMServerDefinition;
import com.talnoro.tibco.amx.AMXBPMServerProperties;
import com.talnoro.tibco.amx.BPMFixture;
import com.talnoro.tibco.amx.nls.GHMessages;

public class AMXBPMServerEditorTest {

	/**
	 * JUnit runs the fixture around the test; the test reads the fixture's workspace, user and
	 * password from it.
	 */
	@Rule
	public BPMFixture m_bpm = new BPMFixture();

	/** The text fields (server, user, password, workspace) and the button of the configuration page. */
	private static void X_find(Component component, List<JTextComponent> fields, List<JButton> buttons) {
		// Text components and buttons are collected without looking inside them, and only other
		// containers are searched, in getComponents() order.
		if (component instanceof JTextComponent) {
			fields.add((JTextComponent) component);
		} else if (component instanceof JButton) {
			buttons.add((JButton) component);
		} else if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				X_find(child, fields, buttons);
			}
		}
	}

	/** Presses the button and answers the dialog's message, closing it. */
	private static String X_press(final JButton button) throws Exception {
		// doClick runs on its own thread because a modal dialog opened by the action would not let
		// doClick return until it closed.
		Thread presser = new Thread(button::doClick);
		presser.start();
		// Polls up to 200 times at 50 ms intervals, about ten seconds, before failing with "no
		// dialog".
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				// isShowing skips dialogs from earlier presses that are disposed but may still be
				// listed by getWindows().
				if (window instanceof JDialog && window.isShowing()) {
					List<JOptionPane> panes = new ArrayList<JOptionPane>();
					X_panes(window, panes);
					// Disposing closes the dialog so doClick can return; the join makes sure the
					// next press does not overlap this one.
					window.dispose();
					presser.join();
					return panes.get(0).getMessage().toString();
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	private static void X_panes(Component component, List<JOptionPane> panes) {
		if (component instanceof JOptionPane) {
			panes.add((JOptionPane) component);
		} else if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				X_panes(child, panes);
			}
		}
	}

	@Test
	public void showsAppliesAndTestsTheConnectionSettings() throws Exception {
		AMXBPMServerDefinition server = m_bpm.definition(null);
		AMXBPMServerProperties properties = server.getProperties();
		AMXBPMServerEditor editor = (AMXBPMServerEditor) server.getResourceViewer();
		List<JTextComponent> fields = new ArrayList<JTextComponent>();
		List<JButton> buttons = new ArrayList<JButton>();
		X_find(editor.getPages().get(0).getComponent(), fields, buttons);
		// Server host and port share field 0 as "host:port".
		assertEquals("127.0.0.1:" + properties.getPort(), fields.get(0).getText());
		assertEquals(BPMFixture.USER, fields.get(1).getText());
		assertEquals(BPMFixture.PASSWORD, fields.get(2).getText());
		assertEquals(m_bpm.getWorkspace().getPath(), fields.get(3).getText());

		String port = properties.getPort();
		// Host given without a port; after saving, the port read back is 8120 rather than the
		// earlier port kept on 88.
		fields.get(0).setText("bpm.example");
		fields.get(3).setText("/work/other");
		assertTrue(editor.isDirty());
		editor.doSave();
		assertEquals("bpm.example", properties.getHost());
		assertEquals("8120", properties.getPort());
		assertEquals("/work/other", properties.getWorkspaceRoot());

		// The connection test reads the fields, not the saved settings.
		Assume.assumeFalse("the connection test shows a dialog", GraphicsEnvironment.isHeadless());
		// The earlier port and the fixture's workspace are put back so the test connects to the
		// fixture's server.
		fields.get(0).setText("127.0.0.1:" + port);
		fields.get(3).setText(m_bpm.getWorkspace().getPath());
		assertEquals(GHMessages.AMXBPMServerEditor_connectionWasSuccessful, X_press(buttons.get(0)));

		// The workspace's parent folder is expected to be rejected, with the message as an HTML
		// list.
		fields.get(3).setText(m_bpm.getWorkspace().getParent());
		assertEquals("<HTML><UL><LI>" + m_bpm.getWorkspace().getParent() + " is not a valid AMX BPM workspace.</UL></HTML>", X_press(buttons.get(0)));

		fields.get(2).setText("guess");
		String failure = X_press(buttons.get(0));
		assertTrue(failure, failure.contains("401 Unauthorized"));
		// Pressing the test button three times left the saved host at the value from doSave.
		assertEquals("bpm.example", properties.getHost());
	}
}

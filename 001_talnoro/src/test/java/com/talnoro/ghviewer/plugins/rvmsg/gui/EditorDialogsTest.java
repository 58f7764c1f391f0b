/*
 * Checks the rvmsg subscriber, message and field editor dialogs, each made by createDialog around
 * the item it edits. Each bad OK press is made through X_clickRefused, which waits for the error
 * box, closes it and returns its text, so one check covers each rule in turn. Once the input is
 * fixed, OK sets the dialog's option to BTN_OK and the typed values are found on the item.
 */
package com.talnoro.ghviewer.plugins.rvmsg.gui;

import static com.talnoro.testsupport.TestSupport.findAll;
import static com.talnoro.testsupport.TestSupport.findButton;
import static com.talnoro.testsupport.TestSupport.findShowingWindow;
import static com.talnoro.testsupport.TestSupport.waitForOnEventDispatchThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.talnoro.ghviewer.api.gui.DefaultComponentFactory;
import com.talnoro.ghviewer.plugins.rvmsg.content.FieldItem;
import com.talnoro.ghviewer.plugins.rvmsg.content.MessageItem;
import com.talnoro.ghviewer.plugins.rvmsg.content.MessageSubscriber;
import com.talnoro.tibco.nls.GHMessages;

/** The rvmsg subscriber, message and field editor dialogs keep what is typed and refuse empty names and duplicate names (needs a display). */
public class EditorDialogsTest {

	private final DefaultComponentFactory m_factory = new DefaultComponentFactory();

	@Before
	public void needsADisplay() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@Test
	public void subscriberEditorRefusesAnEmptyNameAndDuplicateMessageNames() throws Exception {
		MessageSubscriber subscriber = new MessageSubscriber("", "7500", "", "");
		// The two names differ only in case and are still refused as duplicates, with the error
		// naming the later one, "trades".
		subscriber.addMessage(new MessageItem("Trades", "TRADES.>", false));
		subscriber.addMessage(new MessageItem("trades", "TRADES.X", false));
		SubscriberEditorDialog dialog = SubscriberEditorDialog.createDialog(null, subscriber, m_factory);
		JButton ok = findButton(dialog, GHMessages.SubscriberEditorDialog_ok);
		// The empty name is reported before the duplicate names are checked.
		assertEquals(GHMessages.SubscriberEditorDialog_nameNotBeEmpty, X_clickRefused(ok));
		X_fields(dialog).get(0).setText("shop");
		assertEquals(GHMessages.SubscriberEditorDialog_duplicateMsgName + "trades", X_clickRefused(ok));
		// After refusals the option is still BTN_CANCEL.
		assertEquals(SubscriberEditorDialog.BTN_CANCEL, dialog.getOption());
		// The message is removed from the model after the dialog was made, and OK then succeeds,
		// so the duplicate check reads the subscriber's messages when OK is pressed.
		subscriber.removeMessage(subscriber.getMessage(1));
		// invokeAndWait is enough here because no error box is expected to block the click.
		SwingUtilities.invokeAndWait(ok::doClick);
		assertEquals(SubscriberEditorDialog.BTN_OK, dialog.getOption());
		assertEquals("shop", subscriber.getName());
	}

	@Test
	public void messageEditorRefusesEmptyNameOrSubjectAndDuplicateFields() throws Exception {
		MessageItem message = new MessageItem("", "", true);
		// "order.qty" and "order qty" both become "order_qty", which is reported as a duplicate.
		message.addField(new FieldItem("order.qty", 0, -1, "0", true));
		message.addField(new FieldItem("order qty", 0, -1, "0", true));
		MessageEditorDialog dialog = MessageEditorDialog.createDialog(null, message, m_factory);
		JButton ok = findButton(dialog, GHMessages.MessageEditorDialog_ok);
		List<JTextComponent> fields = X_fields(dialog);
		// The checks come in this order: name, then subject, then duplicate fields.
		assertEquals(GHMessages.MessageEditorDialog_nameNotBeEmpty, X_clickRefused(ok));
		fields.get(0).setText("orders");
		assertEquals(GHMessages.MessageEditorDialog_subjectNotBeEmpty, X_clickRefused(ok));
		fields.get(1).setText("ORDERS.>");
		assertEquals(GHMessages.MessageEditorDialog_msgHasDuplicateField + "order_qty", X_clickRefused(ok));
		message.removeField(message.getField(1));
		SwingUtilities.invokeAndWait(ok::doClick);
		assertEquals(MessageEditorDialog.BTN_OK, dialog.getOption());
		assertEquals("ORDERS.>", message.getSubject());
	}

	@Test
	public void fieldEditorRefusesAnEmptyNameAndKeepsTheChoices() throws Exception {
		FieldItem field = new FieldItem("", 4, -1, "", false);
		FieldEditorDialog dialog = FieldEditorDialog.createDialog(null, field, m_factory);
		JButton ok = findButton(dialog, GHMessages.FieldEditorDialog_ok);
		assertEquals(GHMessages.FieldEditorDialog_nameNotBeEmpty, X_clickRefused(ok));
		List<JTextComponent> fields = X_fields(dialog);
		fields.get(0).setText("price");
		// Field 1 is the length and field 2 the default value, in layout order.
		fields.get(1).setText("8");
		fields.get(2).setText("0.0");
		findAll(dialog, JComboBox.class).get(0).setSelectedItem(CounterType.COUNTER_TYPE_REAL);
		SwingUtilities.invokeAndWait(ok::doClick);
		assertEquals(FieldEditorDialog.BTN_OK, dialog.getOption());
		assertEquals("price", field.getIdName());
		// Choosing COUNTER_TYPE_REAL is saved as data type 1.
		assertEquals(1, field.getDataType());
		assertEquals(8, field.getDataTypeLength());
		assertEquals("0.0", field.getDefaultValue());
	}

	/** Clicks the button, expects an error box, closes it and gives its text. */
	private static String X_clickRefused(JButton button) throws Exception {
		// Queued with invokeLater because the error box is modal and would block the calling
		// thread until closed.
		SwingUtilities.invokeLater(button::doClick);
		// The error box is any showing window that holds a JOptionPane.
		Window box = waitForOnEventDispatchThread(() -> findShowingWindow(Window.class, window -> !findAll(window, JOptionPane.class).isEmpty()), "an error box");
		// The panes are collected before the box is hidden, so their message can still be read
		// afterwards.
		List<JOptionPane> panes = findAll(box, JOptionPane.class);
		// Hiding the modal box ends its modal loop, so the queued click can finish.
		SwingUtilities.invokeAndWait(() -> box.setVisible(false));
		// Lets that click's remaining events run before the next step.
		SwingUtilities.invokeAndWait(() -> { });
		// String.valueOf, because an option pane's message is an Object.
		return String.valueOf(panes.get(0).getMessage());
	}

	/** The text fields in layout order. */
	private static List<JTextComponent> X_fields(Container container) {
		List<JTextComponent> fields = findAll(container, JTextComponent.class);
		// Fails at once with an assertion if the container has no text components, instead of at a
		// later index lookup.
		assertTrue(!fields.isEmpty());
		return fields;
	}
}

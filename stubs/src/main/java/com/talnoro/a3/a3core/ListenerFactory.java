package com.talnoro.a3.a3core;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;

/**
 * Stand-in for the host tool's source of listeners that an editor pane puts on its fields, so the
 * host hears of every edit.
 */
public interface ListenerFactory {

	ItemListener createItemListener();

	DocumentListener createDocumentListener();

	ActionListener createActionListener();

	ChangeListener createChangeListener();
}

/*
 * Modal dialog that edits one FieldItem through a FieldEditorPanel and records whether OK or
 * Cancel closed it. createDialog builds, sizes and centres the dialog without showing it, so the
 * caller shows it and then reads getOption. OK copies the form into the field and closes the
 * dialog only when the name is not empty. Cancel, or closing the window, leaves the option at
 * BTN_CANCEL.
 */
package com.talnoro.ghviewer.plugins.rvmsg.gui;

import com.talnoro.ghviewer.api.GUIUtils;
import com.talnoro.ghviewer.api.gui.IComponentFactory;
import com.talnoro.ghviewer.plugins.rvmsg.content.FieldItem;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.GeneralGUIUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog that displays a single field with the options
 * for capturing, allowing it to be edited.
 */
public class FieldEditorDialog extends JDialog
{
	public static FieldEditorDialog createDialog(Component p_parent,
													 FieldItem p_field,
													 IComponentFactory p_factory)
	{
		// Looks up the window that holds p_parent, so the dialog is owned by that window and
		// centred on it.
		Window frame = GeneralGUIUtils.getWindowForParent(p_parent);

		FieldEditorDialog dialog = new FieldEditorDialog(frame, p_field, p_factory);
		dialog.setTitle(GHMessages.FieldEditorDialog_fieldEditor);
		dialog.setModal(true);
		dialog.setSize(300, 250);

		GUIUtils.centreOnParent(dialog, frame);
		return dialog;
	}

	public static final int BTN_CANCEL = 0;
 	public static final int BTN_OK = 1;

 	private final JButton m_jbOK = new JButton(GHMessages.FieldEditorDialog_ok);
 	private final JButton m_jbCancel = new JButton(GHMessages.FieldEditorDialog_cancel);

	/**
	 * Starts as BTN_CANCEL, so closing the window with its frame button counts as a cancel.
	 */
	private int m_option = BTN_CANCEL;

	private FieldItem m_field;

	private FieldEditorPanel m_panel;


	/**
	 * Constructor - creates the dialog.
	 */
	private FieldEditorDialog(Window frame, FieldItem p_field, IComponentFactory p_factory)
	{
		super(frame);

		m_field = p_field;

		// Components are created before layout because layout adds m_panel to the content pane.
		X_createComponents(p_factory);
		X_layoutComponents();
	}

	/**
	 * Returns the button that was clicked to dismiss the dialog.
	 * @return int
	 * @see #BTN_OK
	 * @see #BTN_CANCEL
	 */
	public int getOption()
	{
		return m_option;
	}

	/**
	 * Sets up the layout of all components.
	 */
	private void X_layoutComponents()
	{
		// Create button panel
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(m_jbOK);
		buttons.add(m_jbCancel);

		// Add components
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(m_panel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Creates all components.
	 */
	private void X_createComponents(IComponentFactory p_factory)
	{
		m_panel = new FieldEditorPanel(m_field, p_factory);

		m_jbOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// getField writes the form values into the FieldItem passed to the constructor, so
				// the caller's item changes even when the empty-name check below rejects it and
				// the dialog stays open.
				m_field = m_panel.getField();
				if (m_field.getName().length() != 0)
				{
					m_option = BTN_OK;
					FieldEditorDialog.this.dispose();
				}
				else
				{
					JOptionPane.showMessageDialog(m_panel, GHMessages.FieldEditorDialog_nameNotBeEmpty,
												  GHMessages.FieldEditorDialog_fieldParmError, JOptionPane.ERROR_MESSAGE);
				}

			}
		});

		m_jbCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancel never calls getField, so the FieldItem keeps the values it had before the
				// dialog opened.
				m_option = BTN_CANCEL;
				FieldEditorDialog.this.dispose();
			}
		});
	}

}

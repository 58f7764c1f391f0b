/** Stand-in for the host tool's GHGenericDialog: a dialog with OK and Cancel buttons under the content a subclass adds to its content pane. */
package com.talnoro.utils.genericGUI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class GHGenericDialog extends JDialog {

	private final JButton m_okButton = new JButton("OK");
	private final JButton m_cancelButton = new JButton("Cancel");

	/** The options are not used: every dialog has OK and Cancel. */
	public GHGenericDialog(JFrame parent, String title, int options, boolean modal) {
		super(parent, title, modal);
		getContentPane().setLayout(new BorderLayout());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(m_okButton);
		buttons.add(m_cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		m_okButton.addActionListener(e -> onOK());
		m_cancelButton.addActionListener(e -> onCancel());
	}

	public JButton getOKButton() {
		return m_okButton;
	}

	public JButton getCancelButton() {
		return m_cancelButton;
	}

	/** OK was pressed: the dialog closes. */
	protected void onOK() {
		setVisible(false);
	}

	/** Cancel was pressed: the dialog closes. */
	protected void onCancel() {
		setVisible(false);
	}
}

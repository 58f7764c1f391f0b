package com.talnoro.utils.genericGUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Stand-in for the host tool's modal dialog with a banner, a content component and OK and Cancel:
 * OK is enabled while every registered contribution can complete, and a contribution's veto stops
 * OK with its message.
 */
@SuppressWarnings("serial")
public class CompletenessDialog extends JDialog {

	private final List<CompletenessContribution> m_contributions = new ArrayList<CompletenessContribution>();
	private final JButton m_ok = new JButton("OK");
	private boolean m_cancelled = true;

	public CompletenessDialog(Window parent, String title) {
		super(parent, title, ModalityType.APPLICATION_MODAL);
		m_ok.addActionListener(e -> X_finish());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> X_close());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(m_ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	public void setBannerBuilder(BannerPanel.BannerBuilder builder) {
		getContentPane().add(builder.build(), BorderLayout.NORTH);
	}

	public void setContentComponent(Component component) {
		getContentPane().add(component, BorderLayout.CENTER);
		pack();
	}

	public void registerCompleteableComponent(CompletenessContribution contribution) {
		m_contributions.add(contribution);
		contribution.addCompleteableListener(c -> X_update());
		X_update();
	}

	public boolean wasCancelled() {
		return m_cancelled;
	}

	private void X_update() {
		boolean complete = true;
		for (CompletenessContribution contribution : m_contributions) {
			complete &= contribution.canComplete();
		}
		m_ok.setEnabled(complete);
	}

	private void X_finish() {
		for (CompletenessContribution contribution : m_contributions) {
			String veto = contribution.vetoComplete();
			if (veto != null) {
				JOptionPane.showMessageDialog(this, veto);
				contribution.focusContribution();
				return;
			}
		}
		m_cancelled = false;
		X_close();
	}

	private void X_close() {
		for (CompletenessContribution contribution : m_contributions) {
			contribution.dispose();
		}
		dispose();
	}
}

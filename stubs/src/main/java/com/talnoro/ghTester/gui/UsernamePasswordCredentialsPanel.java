/**
 * Stand-in for the host tool's credentials panel: a user name and password, or (when the identity choice is made)
 * the ID of an identity resource. The password is read and set in its stored (encrypted) form; every edit is told
 * to the change listeners.
 */
package com.talnoro.ghTester.gui;

import java.awt.GridLayout;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import com.talnoro.password.provider.JPasswordProviderField;
import com.talnoro.tags.TagSupport;

@SuppressWarnings("serial")
public class UsernamePasswordCredentialsPanel extends JPanel {

	private final JRadioButton m_jrbUsernamePassword = new JRadioButton("User name and password", true);
	private final JRadioButton m_jrbIdentity = new JRadioButton("Identity");
	private final JTextComponent m_jtfUsername;
	private final JPasswordProviderField m_jtfPassword = new JPasswordProviderField();
	private final JTextComponent m_jtfIdentity;
	private final List<ChangeListener> m_listeners = new CopyOnWriteArrayList<ChangeListener>();

	private UsernamePasswordCredentialsPanel(TagSupport tagSupport) {
		super(new GridLayout(0, 2, 5, 5));
		m_jtfUsername = tagSupport.createTagAwareTextField();
		m_jtfIdentity = tagSupport.createTagAwareTextField();
		ButtonGroup group = new ButtonGroup();
		group.add(m_jrbUsernamePassword);
		group.add(m_jrbIdentity);
		add(m_jrbUsernamePassword);
		add(m_jrbIdentity);
		add(new JLabel("User name"));
		add(m_jtfUsername);
		add(new JLabel("Password"));
		add(m_jtfPassword);
		add(new JLabel("Identity"));
		add(m_jtfIdentity);
		DocumentListener edits = new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				X_fireChanged();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				X_fireChanged();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				X_fireChanged();
			}
		};
		m_jtfUsername.getDocument().addDocumentListener(edits);
		m_jtfPassword.addDocumentListener(edits);
		m_jtfIdentity.getDocument().addDocumentListener(edits);
		m_jrbUsernamePassword.addActionListener(e -> X_fireChanged());
		m_jrbIdentity.addActionListener(e -> X_fireChanged());
	}

	/** Builds the panel. */
	public static class Builder {

		private final TagSupport m_tagSupport;

		public Builder(TagSupport tagSupport) {
			m_tagSupport = tagSupport;
		}

		public UsernamePasswordCredentialsPanel build() {
			return new UsernamePasswordCredentialsPanel(m_tagSupport);
		}
	}

	public String getUsername() {
		return m_jtfUsername.getText();
	}

	public void setUsername(String username) {
		m_jtfUsername.setText(username);
	}

	public String getPasswordConfig() {
		return m_jtfPassword.getPasswordConfig();
	}

	public void setPasswordConfig(String passwordConfig) {
		m_jtfPassword.setPasswordConfig(passwordConfig);
	}

	public String getIdentityResourceId() {
		return m_jtfIdentity.getText();
	}

	public void setIdentityResourceId(String identityResourceId) {
		m_jtfIdentity.setText(identityResourceId);
	}

	public boolean isIdentity() {
		return m_jrbIdentity.isSelected();
	}

	/** true chooses the identity, false the user name and password. */
	public void setChoice(boolean identity) {
		(identity ? m_jrbIdentity : m_jrbUsernamePassword).setSelected(true);
	}

	public void addChangeListener(ChangeListener listener) {
		m_listeners.add(listener);
	}

	private void X_fireChanged() {
		for (ChangeListener l : m_listeners) {
			l.stateChanged(new ChangeEvent(this));
		}
	}
}

package com.talnoro.password.provider;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentListener;

import com.talnoro.utils.password.Password;
import com.talnoro.utils.password.UnknownAlgorithmException;

/**
 * Stand-in for the host tool's password field: the user types a password, and the field gives and
 * takes it as the password config the host stores, the encrypted form of Password ("" when none
 * is typed). A stored value in no known encryption is shown as it stands.
 */
@SuppressWarnings("serial")
public class JPasswordProviderField extends JPanel {

	private final JPasswordField m_field = new JPasswordField();

	public JPasswordProviderField() {
		super(new BorderLayout());
		add(m_field, BorderLayout.CENTER);
	}

	public String getPasswordConfig() {
		Password password = new Password();
		password.setPassword(new String(m_field.getPassword()));
		return password.getPassword().isEmpty() ? "" : password.getEncryptedPassword();
	}

	public void setPasswordConfig(String config) {
		String password = "";
		if (config != null && !config.isEmpty()) {
			try {
				password = new Password(config).getPassword();
			} catch (UnknownAlgorithmException e) {
				password = config;
			}
		}
		m_field.setText(password);
	}

	public void addDocumentListener(DocumentListener listener) {
		m_field.getDocument().addDocumentListener(listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		m_field.setEnabled(enabled);
	}
}

/** Stand-in for the host tool's password field whose value is read and set in its stored (encrypted) form. */
package com.talnoro.swing;

import javax.swing.JPasswordField;

import com.talnoro.utils.GeneralUtils;
import com.talnoro.utils.password.Password;

@SuppressWarnings("serial")
public class PasswordConfigField extends JPasswordField {

	/** The encrypted password, or "" when the field is empty. */
	public String getPasswordConfig() {
		String password = new String(getPassword());
		if (password.isEmpty()) {
			return "";
		}
		Password stored = new Password();
		stored.setPassword(password);
		return stored.getEncryptedPassword();
	}

	/** Shows the password stored in encrypted (or plain) form. */
	public void setPasswordConfig(String passwordConfig) {
		setText(passwordConfig == null ? "" : GeneralUtils.getPlainTextPassword(passwordConfig));
	}
}

package com.talnoro.utils.password;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the host tool's password: the plain text, kept in saved state only as cipher text
 * "{AES}" + Base64 of the text encrypted with the host's key.
 */
public class Password {

	private static final String PREFIX = "{AES}";
	private static final SecretKeySpec KEY = new SecretKeySpec("host-tool-passwd".getBytes(StandardCharsets.UTF_8), "AES");

	private String m_password = "";

	public Password() {
	}

	/** The password of saved cipher text. */
	public Password(String cipherText) throws UnknownAlgorithmException, InvalidPasswordException {
		if (!cipherText.startsWith(PREFIX)) {
			throw new UnknownAlgorithmException("Unknown password encryption: " + cipherText);
		}
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, KEY);
			m_password = new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.substring(PREFIX.length()))), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new InvalidPasswordException("The password does not decrypt", e);
		}
	}

	/** The plain text. */
	public String getPassword() {
		return m_password;
	}

	public void setPassword(String password) {
		m_password = password;
	}

	public String getEncryptedPassword() {
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, KEY);
			return PREFIX + Base64.getEncoder().encodeToString(cipher.doFinal(m_password.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}

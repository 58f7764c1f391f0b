/**
 * Stand-in for the host tool's stored password: "{AES}" and the Base64 of the password encrypted with AES under the
 * tool's own fixed key. getPassword gives the plain text back.
 */
package com.talnoro.utils.password;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Password {

	private static final String PREFIX = "{AES}";
	private static final SecretKeySpec s_key = new SecretKeySpec("talnoro-password".getBytes(StandardCharsets.UTF_8), "AES");

	private final String m_encrypted;

	public Password(String encrypted) {
		m_encrypted = encrypted;
	}

	public static String encrypt(String password) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, s_key);
			return PREFIX + Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getPassword() throws UnknownAlgorithmException, InvalidPasswordException {
		if (!m_encrypted.startsWith(PREFIX)) {
			throw new UnknownAlgorithmException("Not an encrypted password");
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, s_key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(m_encrypted.substring(PREFIX.length()))), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new InvalidPasswordException("The encrypted password is damaged: " + e.getMessage());
		}
	}
}

package com.talnoro.utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.talnoro.utils.password.Password;

/**
 * Stand-in for the host tool's general helpers. Passwords are kept in saved state as the cipher
 * text of utils.password.Password; text that is not such cipher text is taken as plain text.
 */
public final class GeneralUtils {

	private GeneralUtils() {
	}

	/** The resource at the class-path path, or null when there is none. */
	public static URL getResourceURL(String path) {
		return GeneralUtils.class.getClassLoader().getResource(path);
	}

	/** The parts of the text between the delimiters, empty parts included. */
	public static List<String> splitString(String text, String delimiter) {
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int index;
		while ((index = text.indexOf(delimiter, start)) >= 0) {
			parts.add(text.substring(start, index));
			start = index + delimiter.length();
		}
		parts.add(text.substring(start));
		return parts;
	}

	/** The cipher text of the password, as saved state keeps it. */
	public static String getEncryptedPassword(char[] password) {
		Password cipher = new Password();
		cipher.setPassword(password == null ? "" : new String(password));
		return cipher.getEncryptedPassword();
	}

	/** The plain text of saved cipher text; "" for null. */
	public static String getPlainTextPassword(String encryptedPassword) {
		if (encryptedPassword == null) {
			return "";
		}
		try {
			return new Password(encryptedPassword).getPassword();
		} catch (Exception e) {
			return encryptedPassword;
		}
	}

	public static String getPlainTextPassword(char[] encryptedPassword) {
		return getPlainTextPassword(encryptedPassword == null ? null : new String(encryptedPassword));
	}
}

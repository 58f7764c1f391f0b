package com.talnoro.utils;

import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.talnoro.utils.password.InvalidPasswordException;
import com.talnoro.utils.password.Password;
import com.talnoro.utils.password.UnknownAlgorithmException;

/**
 * Stand-in for the host tool's general helpers.
 */
public final class GeneralUtils {

	/** Set by the host when it runs from the command line, without its user interface. */
	public static boolean COMMAND_LINE_FLAG = false;

	private GeneralUtils() {
	}

	/** A URI string with its %XX escapes decoded, e.g. "file:/a%20b" gives "file:/a b". */
	public static String formatURIString(String uri) {
		return uri == null ? null : URLDecoder.decode(uri.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	public static String toBase64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	public static byte[] fromBase64(String text) {
		return Base64.getMimeDecoder().decode(text);
	}

	public static <T> Collection<T> unmodifiable(Collection<T> collection) {
		return Collections.unmodifiableCollection(collection);
	}

	/** The plain text of a stored (encrypted) password; text that is not an encrypted password is returned as it is. */
	public static String getPlainTextPassword(String password) {
		try {
			return new Password(password).getPassword();
		} catch (UnknownAlgorithmException | InvalidPasswordException | NullPointerException e) {
			return password;
		}
	}

	public static String getPlainTextPassword(char[] password) {
		return getPlainTextPassword(password == null ? null : new String(password));
	}

	/** The stored (encrypted) form of a password. */
	public static String getEncryptedPassword(char[] password) {
		Password stored = new Password();
		stored.setPassword(password == null ? "" : new String(password));
		return stored.getEncryptedPassword();
	}

	/** The resource at the class-path path, or null when there is none. */
	public static URL getResourceURL(String path) {
		return GeneralUtils.class.getClassLoader().getResource(path);
	}

	/** The resource at the class-path path of the named plug-in bundle; all bundles share one class path here. */
	public static URL getResourceURL(String bundle, String path) {
		return getResourceURL(path);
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
}

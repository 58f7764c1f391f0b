package com.talnoro.utils.xml;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host tool's XML helpers: the encoding an XML document declares.
 */
public final class XMLUtils {

	private static final Pattern ENCODING = Pattern.compile("^\\s*<\\?xml[^>]*\\sencoding\\s*=\\s*[\"']([^\"']+)[\"']");

	private XMLUtils() {
	}

	/** The encoding the text's XML declaration names, or null when it names none. */
	public static String getEncoding(String xml) {
		Matcher matcher = ENCODING.matcher(xml);
		return matcher.find() ? matcher.group(1) : null;
	}

	/**
	 * The encoding of the XML bytes: UTF-16 when they start with its byte order mark, else the one
	 * their declaration names, else UTF-8.
	 */
	public static String getEncoding(byte[] xml) {
		if (xml.length >= 2 && ((xml[0] == (byte) 0xFE && xml[1] == (byte) 0xFF) || (xml[0] == (byte) 0xFF && xml[1] == (byte) 0xFE))) {
			return "UTF-16";
		}
		String declared = getEncoding(new String(xml, 0, Math.min(xml.length, 200), StandardCharsets.ISO_8859_1));
		return declared != null ? declared : "UTF-8";
	}
}

/*
 * Fetches pages from an HTTP status interface and pulls fields out of the HTML with regular
 * expressions. readContent downloads a page as a single string; getGeneralInfo matches index.html
 * against two page layouts, and getServices walks every service row in the services page. Each
 * match becomes a map whose keys come from the name arrays, in group order. Read failures and
 * pages with no match give null instead of an exception.
 */
package com.talnoro.rvdiscoverer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RVDHTTPScraper {

	// names for comp match groups
	private static String[] GEN_NAMES = { "component", "version",
			"licenseTicket", "hostName", "userName", "ipAddress", "clientPort",
			"networkServices", "processID" };

	// names for svc match groups
	private static String[] SVC_NAMES = { "service", "network", "hosts",
			"clients" };

	/**
	 * Group 1 is the service number, and the backreference makes the link text equal the query
	 * value; group 2, the address, is optional and may be absent.
	 */
	private static Pattern SVC_VER_7 = Pattern
			.compile("service_detail\\?(\\d+)>\\1</a>.*?size=2>(\\d+\\.\\d+\\.\\d+\\.\\d+)?</td>.*?size=2>(\\d+)</td>.*?size=2>(\\d+)</td>");
	/**
	 * This older layout has an unquoted colour attribute and no whitespace between fields, and has
	 * only eight groups, so processID is never filled from it.
	 */
	private static Pattern GENERAL_VER_6 = Pattern
			.compile("color=#242424>(\\w+)<br>(\\d+\\.\\d+\\.\\d+(?:<Engineering Test>)?)<br>"
					+ "(\\d+)<br>(.+?)<br>(.+?)<br>(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})<br>"
					+ "(\\d+)<br>(\\d+)<");
	/**
	 * Allows a quoted attribute, whitespace around each field and an optional ninth group that
	 * maps to processID.
	 */
	private static Pattern GENERAL_VER_7 = Pattern
			.compile("color=\"#242424\">\\s*(\\w+)\\s*<br>\\s*(\\d+\\.\\d+\\.\\d+(?:\\s*<Engineering Test>)?)\\s*<br>\\s*(\\d+)\\s*<br>"
					+ "\\s*(.+?)\\s*<br>\\s*(.+?)\\s*<br>\\s*(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\s*<br>"
					+ "\\s*(\\d+)\\s*<br>\\s*(\\d+)\\s*(?:<br>\\s*(\\d+)\\s*)?<");

	/**
	 * The base URL has no trailing slash; readContent adds "/" before the page name.
	 */
	private final String m_address;
	private HttpURLConnection m_connection;

	public RVDHTTPScraper(final String host, final int port) {
		this("http://" + host + ":" + String.valueOf(port));
	}

	public RVDHTTPScraper(final String address) {
		m_address = address;
		// let connections time out
		System.setProperty("sun.net.client.defaultConnectTimeout", "1500");
		System.setProperty("sun.net.client.defaultReadTimeout", "1500");
	}

	private StringBuilder readContent(final String file) throws IOException {
		final URL url = new URL(m_address + "/" + file);
		m_connection = (HttpURLConnection) url.openConnection();

		try {
			// content length is -1 when the server does not report it
			final StringBuilder result = new StringBuilder(Math.max(m_connection
					.getContentLength(), 16));
			try (BufferedReader br = new BufferedReader(new InputStreamReader(
					m_connection.getInputStream()))) {
				// readLine strips line ends and lines are joined with no separator, so the
				// patterns' .*? can span table cells that were on different lines.
				for (String line = br.readLine(); line != null; line = br
						.readLine())
					result.append(line);
			}
			return result;
		} finally {
			// Runs even when reading throws, so the connection is released on every path.
			m_connection.disconnect();
		}
	}

	public Collection getServices() {
		int idx = 0;

		final ArrayList services = new ArrayList();

		try {
			final StringBuilder str = readContent("services");
			Matcher matcher = SVC_VER_7.matcher(str);
			// find(idx) resets the matcher and searches from idx; moving idx to the end of each
			// match steps through rows without overlap.
			while (matcher.find(idx)) {
				Map serviceInfo = extractServiceInfo(matcher);
				if (serviceInfo != null)
					services.add(serviceInfo);

				idx = matcher.end();
			}

			// Returns null both when no row matches and on an IOException.
			return (services.isEmpty()) ? null : services;
		} catch (IOException e) {
		}
		return null;
	}

	private Map extractServiceInfo(Matcher matcher) {
		final int matchCount = matcher.groupCount();
		final HashMap map = new HashMap(matchCount);

		// Both the pattern and SVC_NAMES have four entries, so all four keys are always set; a row
		// with no address stores "network" as "".
		for (int i = 0; i < matcher.groupCount() && i < SVC_NAMES.length; i++) {
			final String svcName = SVC_NAMES[i];
			String matcherValue = matcher.group(i + 1);

			if (matcherValue == null)
				matcherValue = "";

			map.put(svcName, matcherValue);
		}
		if (map.isEmpty())
			return null;

		else
			return map;
	}

	public Map getGeneralInfo() {
		try {
			final StringBuilder str = readContent("index.html");
			// The older layout is tried first; the newer pattern is used only when it finds
			// nothing.
			Matcher matcher = GENERAL_VER_6.matcher(str);
			if (matcher.find())
				return extractGeneralInfo(matcher);
			matcher = GENERAL_VER_7.matcher(str);
			if (matcher.find())
				return extractGeneralInfo(matcher);
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	private Map extractGeneralInfo(final Matcher matcher) {
		final HashMap map = new HashMap(matcher.groupCount());
		// Unlike the services map, unmatched groups are stored as null, such as processID when the
		// optional ninth group is missing.
		for (int i = 0; i < matcher.groupCount() && i < GEN_NAMES.length; i++)
			map.put(GEN_NAMES[i], matcher.group(i + 1));

		if (map.isEmpty())
			return null;

		else
			return map;
	}

	public static void main(final String[] args) throws IOException {
		// Falls back to localhost port 7580 unless both host and port are given.
		RVDHTTPScraper scraper = args.length > 1 ? new RVDHTTPScraper(args[0], Integer.parseInt(args[1])) : new RVDHTTPScraper("localhost", 7580);
		System.out.println(scraper.getGeneralInfo());
		System.out.println(scraper.getServices());
	}
}

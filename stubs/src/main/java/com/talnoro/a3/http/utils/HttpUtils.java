package com.talnoro.a3.http.utils;

import org.apache.hc.core5.http.Header;
import org.apache.hc.core5.http.message.HeaderGroup;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;

/**
 * Stand-in for the host tool's HTTP message helpers.
 */
public final class HttpUtils {

	private HttpUtils() {
	}

	/**
	 * Adds the request's fields to an HTTP header message: Method, Version and Query when given,
	 * and "httpHeaders", a message with a field per header.
	 */
	public static void populateRequestHeaderMessage(Message header, String method, String version, String query, HeaderGroup headers) {
		header.add(new MessageField("Method", method));
		if (version != null && !version.isEmpty()) {
			header.add(new MessageField("Version", version));
		}
		if (query != null && !query.isEmpty()) {
			header.add(new MessageField("Query", query));
		}
		Message httpHeaders = new DefaultMessage();
		for (Header h : headers.getHeaders()) {
			httpHeaders.add(new MessageField(h.getName(), h.getValue()));
		}
		header.add(new MessageField("httpHeaders", httpHeaders));
	}
}

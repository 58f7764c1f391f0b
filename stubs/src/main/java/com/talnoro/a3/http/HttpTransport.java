package com.talnoro.a3.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.talnoro.a3.a3core.A3Core;
import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.CallingContext;
import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.DefaultTransport;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.a3.http.utils.HttpTransportConfiguration;
import com.talnoro.config.Config;
import com.talnoro.utils.Wait;
import com.talnoro.utils.throwable.GHException;

/**
 * Stand-in for the host tool's HTTP transport: an HTTP client. A request goes to the server its
 * header's httpHost and httpPort name (else the transport's settings), with the header's Method
 * (POST by default) and URL (the path and query), and the request formatter's text as its body. The
 * reply (the reply formatter's message of the response text, with the status code in the header
 * field httpStatus) or the error met instead (e.g. "Connection refused") goes to the listener on
 * the core's task queue.
 */
public class HttpTransport extends DefaultTransport {

	private static final int TIMEOUT_MS = 30000;

	private final HttpTransportConfiguration m_configuration = new HttpTransportConfiguration();

	@Override
	public void restoreState(Config config) {
		m_configuration.restoreState(config);
	}

	@Override
	public boolean sendRequest(CallingContext context, A3Message request, MessageFormatter requestFormatter, final TransportListener listener, final MessageFormatter replyFormatter, Wait maxWait) throws GHException {
		Message header = request.getHeader() != null ? request.getHeader() : new DefaultMessage();
		final String host = X_value(header, "httpHost", m_configuration.getCommonSettings().getHost());
		final String port = X_value(header, "httpPort", m_configuration.getCommonSettings().getPort());
		final String method = X_value(header, "Method", "POST");
		String path = X_value(header, "URL", "/");
		Object compiled = requestFormatter != null ? requestFormatter.compile(request) : null;
		final byte[] body = compiled instanceof byte[] ? (byte[]) compiled : compiled != null ? compiled.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
		final String url = "http://" + host + ":" + port + (path.startsWith("/") ? path : "/" + path);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				TransportEvent event;
				try {
					event = new TransportEvent(HttpTransport.this, X_exchange(url, method, body, replyFormatter), getID());
				} catch (IOException | GHException e) {
					event = new TransportEvent(HttpTransport.this, "HTTP " + method + " " + url + " failed: " + e.getMessage(), getID());
				}
				final TransportEvent reply = event;
				A3Core.getRunnableTaskQueue().addTask(new Runnable() {
					@Override
					public void run() {
						listener.onMessage(reply);
					}
				});
			}
		}, "HTTP request " + url);
		thread.setDaemon(true);
		thread.start();
		return true;
	}

	private static A3Message X_exchange(String url, String method, byte[] body, MessageFormatter replyFormatter) throws IOException, GHException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod(method);
			if (body.length > 0 || "POST".equals(method) || "PUT".equals(method)) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body);
				}
			}
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				try {
					in.transferTo(bytes);
				} finally {
					in.close();
				}
			}
			String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
			A3Message reply;
			if (replyFormatter != null) {
				reply = replyFormatter.decompile(text);
			} else {
				Message replyBody = new DefaultMessage();
				replyBody.add(new MessageField("text", text));
				reply = new A3Message(new DefaultMessage(), replyBody);
			}
			if (reply.getHeader() == null) {
				reply.setHeader(new DefaultMessage());
			}
			reply.getHeader().add(new MessageField("httpStatus", String.valueOf(status)));
			return reply;
		} finally {
			connection.disconnect();
		}
	}

	private static String X_value(Message header, String name, String defaultValue) {
		MessageField field = header.getChild(name);
		return field != null && field.getValue() != null ? field.getValue().toString() : defaultValue;
	}
}

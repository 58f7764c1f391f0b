package com.talnoro.utils.throwable;

/**
 * Stand-in for the host tool's checked exception: a message, optionally the source it came from
 * (a short label such as "RV Message Error") and a cause.
 */
@SuppressWarnings("serial")
public class GHException extends Exception {

	private final String m_source;

	public GHException(String message) {
		this(null, message, null);
	}

	public GHException(String message, Throwable cause) {
		this(null, message, cause);
	}

	public GHException(String source, String message) {
		this(source, message, null);
	}

	public GHException(String source, String message, Throwable cause) {
		super(message, cause);
		m_source = source;
	}

	public String getSource() {
		return m_source;
	}
}

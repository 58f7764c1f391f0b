package com.talnoro.config;

import com.talnoro.utils.throwable.GHException;

/**
 * Stand-in for the host tool's exception for a Config that cannot be read: a GHException, as a
 * transport template's create(Config) lets it through.
 */
@SuppressWarnings("serial")
public class ConfigException extends GHException {

	public ConfigException(String message) {
		super(message);
	}

	public ConfigException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConfigException(Throwable cause) {
		super(String.valueOf(cause), cause);
	}
}

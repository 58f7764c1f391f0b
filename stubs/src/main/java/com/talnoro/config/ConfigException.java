package com.talnoro.config;

import com.talnoro.utils.throwable.GHException;

/**
 * Stand-in for the host tool's exception for a Config that cannot be read.
 */
@SuppressWarnings("serial")
public class ConfigException extends GHException {

	public ConfigException(String message) {
		super(message);
	}

	public ConfigException(String message, Throwable cause) {
		super(message, cause);
	}
}

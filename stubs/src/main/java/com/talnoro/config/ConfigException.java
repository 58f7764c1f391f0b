package com.talnoro.config;

/**
 * Stand-in for the host tool's exception for a Config that cannot be read.
 */
@SuppressWarnings("serial")
public class ConfigException extends Exception {

	public ConfigException(String message) {
		super(message);
	}
}

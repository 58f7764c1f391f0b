package com.talnoro.utils.password;

/**
 * Stand-in for the host tool's error for cipher text that does not decrypt.
 */
@SuppressWarnings("serial")
public class InvalidPasswordException extends Exception {

	public InvalidPasswordException(String message, Throwable cause) {
		super(message, cause);
	}
}

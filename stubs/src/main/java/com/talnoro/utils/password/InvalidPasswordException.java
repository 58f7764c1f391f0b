package com.talnoro.utils.password;

/**
 * Stand-in for the host tool's error for cipher text that does not decrypt; unchecked, as not every
 * caller that decrypts catches it.
 */
@SuppressWarnings("serial")
public class InvalidPasswordException extends RuntimeException {

	public InvalidPasswordException(String message, Throwable cause) {
		super(message, cause);
	}
}

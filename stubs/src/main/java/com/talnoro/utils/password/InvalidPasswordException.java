/** Stand-in for the host tool's exception of a stored password that cannot be decrypted (unchecked: not every caller catches it). */
package com.talnoro.utils.password;

@SuppressWarnings("serial")
public class InvalidPasswordException extends RuntimeException {

	public InvalidPasswordException(String message) {
		super(message);
	}
}

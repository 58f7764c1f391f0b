/** Stand-in for the host tool's exception of a password stored with an unknown algorithm. */
package com.talnoro.utils.password;

@SuppressWarnings("serial")
public class UnknownAlgorithmException extends Exception {

	public UnknownAlgorithmException(String message) {
		super(message);
	}
}

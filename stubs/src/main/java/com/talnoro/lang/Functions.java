package com.talnoro.lang;

/**
 * Stand-in for the host tool's function helpers.
 */
public final class Functions {

	private Functions() {
	}

	/** A function that ignores its argument and answers the value. */
	public static <A, B> Function<A, B> constant(final B value) {
		return new Function<A, B>() {
			@Override
			public B apply(A argument) {
				return value;
			}
		};
	}
}

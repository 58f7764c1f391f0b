package com.talnoro.lang;

/**
 * Stand-in for the host tool's function type: maps an argument to a result.
 */
public interface Function<A, B> {

	B apply(A argument);
}

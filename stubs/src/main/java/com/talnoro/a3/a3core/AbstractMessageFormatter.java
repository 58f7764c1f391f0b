package com.talnoro.a3.a3core;

import com.talnoro.utils.throwable.GHException;

/**
 * Stand-in for the host tool's base of message formatters; one that does not compile or decompile
 * itself says so with a GHException.
 */
public abstract class AbstractMessageFormatter implements MessageFormatter {

	@Override
	public boolean isDynamic() {
		return false;
	}

	@Override
	public Object compile(A3Message message) throws GHException {
		throw new GHException(getID() + " does not compile messages");
	}

	@Override
	public A3Message decompile(Object compiled) throws GHException {
		throw new GHException(getID() + " does not decompile messages");
	}
}

package com.talnoro.a3.a3core;

import com.talnoro.utils.throwable.GHException;

/**
 * Stand-in for the host tool's message formatter: it compiles an A3Message into a transport's
 * native message and decompiles one back. A dynamic formatter leaves the work to the transport.
 */
public interface MessageFormatter {

	String EXTENSION_POINT_ID = "com.talnoro.a3.a3core.messageformatter";

	String getID();

	String getDescription();

	String getCompiledType();

	boolean isDynamic();

	Object compile(A3Message message) throws GHException;

	A3Message decompile(Object compiled) throws GHException;
}

package com.talnoro.a3.a3core;

import com.talnoro.utils.throwable.GHException;

/**
 * Stand-in for the host tool's base of formatters whose native message is text: the text is the
 * value of the body's first field, and decompiling text gives a body with one field "text".
 */
public abstract class TextMessageFormatter extends AbstractMessageFormatter {

	@Override
	public Object compile(A3Message message) throws GHException {
		Message body = message.getBody();
		if (body == null || body.isEmpty()) {
			return "";
		}
		Object value = body.get(0).getValue();
		return value != null ? value.toString() : "";
	}

	@Override
	public A3Message decompile(Object compiled) throws GHException {
		Message body = new DefaultMessage();
		body.add(new MessageField("text", compiled != null ? compiled.toString() : ""));
		return new A3Message(new DefaultMessage(), body);
	}
}

package com.talnoro.a3.a3core;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host tool's A3Message: a header and a body Message, a name, a meta type and the
 * compiled forms made of it, one per compiled type.
 */
public class A3Message {

	private Message m_header;
	private Message m_body;
	private String m_name = "";
	private String m_metaType;
	private final Map<String, Object> m_compiled = new HashMap<String, Object>();
	private final Map<String, Object> m_properties = new HashMap<String, Object>();

	/** A message with an empty header and body. */
	public A3Message() {
		this(new DefaultMessage(), new DefaultMessage());
	}

	public A3Message(Message header, Message body) {
		m_header = header;
		m_body = body;
	}

	public Message getHeader() {
		return m_header;
	}

	public void setHeader(Message header) {
		m_header = header;
	}

	public Message getBody() {
		return m_body;
	}

	public void setBody(Message body) {
		m_body = body;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getMetaType() {
		return m_metaType;
	}

	public void setMetaType(String metaType) {
		m_metaType = metaType;
	}

	/** The compiled form for the formatter's compiled type, or null when none was set. */
	public Object getCompiled(MessageFormatter formatter) {
		return m_compiled.get(formatter.getCompiledType());
	}

	public void setCompiled(String compiledType, Object compiled) {
		m_compiled.put(compiledType, compiled);
	}

	/** Drops the compiled forms, as after a change of the message. */
	public void clearCompilerResult() {
		m_compiled.clear();
	}

	/** A value that travels with the message but is not part of it (such as the received reply destination). */
	public void addProperty(String name, Object value) {
		m_properties.put(name, value);
	}

	/** The property's value, or null. */
	public Object getProperty(String name) {
		return m_properties.get(name);
	}

	@Override
	public String toString() {
		return m_name + " header=" + m_header + " body=" + m_body;
	}
}

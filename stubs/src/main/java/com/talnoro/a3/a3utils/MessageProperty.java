/** Stand-in for the host tool's name/value property, with the native type of its value (STRING unless given). */
package com.talnoro.a3.a3utils;

import com.talnoro.type.NativeTypes;

public class MessageProperty {

	private final String m_name;
	private final String m_value;
	private final int m_type;

	public MessageProperty(String name, String value) {
		this(name, NativeTypes.STRING.getType(), value);
	}

	public MessageProperty(String name, int type, String value) {
		m_name = name;
		m_type = type;
		m_value = value;
	}

	public int getType() {
		return m_type;
	}

	public String getName() {
		return m_name;
	}

	public String getValue() {
		return m_value;
	}
}

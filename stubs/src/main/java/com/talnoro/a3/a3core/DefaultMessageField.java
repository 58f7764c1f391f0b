package com.talnoro.a3.a3core;

/**
 * Stand-in for the host tool's DefaultMessageField: a MessageField whose name and meta type can be
 * set after it was made, and that can be marked as holding no value.
 */
public class DefaultMessageField extends MessageField {

	private boolean m_isNull;

	public DefaultMessageField() {
		super(null, null);
	}

	public DefaultMessageField(String name, Object value, int type) {
		super(name, value, type);
	}

	@Override
	public void setName(String name) {
		super.setName(name);
	}

	@Override
	public void setMetaType(String metaType) {
		super.setMetaType(metaType);
	}

	public boolean isNull() {
		return m_isNull;
	}

	public void setIsNull(boolean isNull) {
		m_isNull = isNull;
	}
}

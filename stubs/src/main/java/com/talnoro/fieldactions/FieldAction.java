package com.talnoro.fieldactions;

/**
 * Stand-in for the host tool's action on a message field: its outer type (VALUE, what a field is
 * given, or VALIDATE, what a field is checked against) and whether it is enabled.
 */
public abstract class FieldAction {

	public static final int VALUE = 0;
	public static final int VALIDATE = 1;

	private boolean m_enabled = true;

	public abstract int getOuterType();

	public boolean isEnabled() {
		return m_enabled;
	}

	public void setEnabled(boolean enabled) {
		m_enabled = enabled;
	}
}

package com.talnoro.type;

/**
 * Stand-in for the host tool's description of a type for users: its tip.
 */
public class TypeInfo {

	private final String m_tip;

	public TypeInfo(String tip) {
		m_tip = tip;
	}

	public String getTip() {
		return m_tip;
	}
}

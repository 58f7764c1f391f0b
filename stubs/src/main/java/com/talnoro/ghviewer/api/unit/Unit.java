/** Stand-in for the host viewer's Unit: the named unit of a counter's values. */
package com.talnoro.ghviewer.api.unit;

public final class Unit {

	private final String m_name;

	public Unit(String name) {
		m_name = name;
	}

	@Override
	public String toString() {
		return m_name;
	}
}

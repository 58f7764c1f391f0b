package com.talnoro.ghTester.environment.model;

/**
 * Stand-in for the host tool's environment variable of a project: a name, a value and a
 * description.
 */
public class EnvironmentProperty {

	private final String m_name;
	private final String m_value;
	private final String m_description;

	public EnvironmentProperty(String name, String value, String description) {
		m_name = name;
		m_value = value;
		m_description = description;
	}

	public String getName() {
		return m_name;
	}

	public String getValue() {
		return m_value;
	}

	public String getDescription() {
		return m_description;
	}

	@Override
	public String toString() {
		return m_name + "=" + m_value;
	}
}

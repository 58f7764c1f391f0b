package com.talnoro.ghTester.gui;

/**
 * Stand-in for the host tool's test step that sends or receives a message: its transport and
 * formatter, and while it is being described, the lookup that names its transport.
 */
public abstract class MessageActionDefinition extends ActionDefinition {

	/** The transport and formatter of the step. */
	public static class DefinitionProperties {
		private String m_transportID;
		private String m_formatter;

		public String getTransportID() {
			return m_transportID;
		}

		public void setTransportID(String transportID) {
			m_transportID = transportID;
		}

		public String getFormatter() {
			return m_formatter;
		}

		public void setFormatter(String formatter) {
			m_formatter = formatter;
		}
	}

	private final DefinitionProperties m_properties = new DefinitionProperties();
	private TechnicalViewDataLookup m_tempDataLookup;

	protected MessageActionDefinition(String actionType) {
		super(actionType);
	}

	public DefinitionProperties getDefinitionProperties() {
		return m_properties;
	}

	public TechnicalViewDataLookup getTempDataLookup() {
		return m_tempDataLookup;
	}

	public void setTempDataLookup(TechnicalViewDataLookup lookup) {
		m_tempDataLookup = lookup;
	}
}

/** Stand-in for TIBCO Hawk's MicroAgentID: names one micro agent (name and display name) on one agent. */
package COM.TIBCO.hawk.talon;

public class MicroAgentID {
	private final String m_name;
	private final String m_displayName;
	private final AgentID m_agent;

	public MicroAgentID(String p_name, String p_displayName, AgentID p_agent) {
		m_name = p_name;
		m_displayName = p_displayName;
		m_agent = p_agent;
	}

	public String getName() {
		return m_name;
	}

	public String getDisplayName() {
		return m_displayName;
	}

	public AgentID getAgent() {
		return m_agent;
	}

	@Override
	public String toString() {
		return m_agent + "/" + m_name;
	}
}

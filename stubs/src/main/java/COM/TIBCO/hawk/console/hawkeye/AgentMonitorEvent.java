/** Stand-in for TIBCO Hawk's AgentMonitorEvent: the agent that came alive or expired. */
package COM.TIBCO.hawk.console.hawkeye;

public class AgentMonitorEvent {
	private final AgentInstance m_agentInstance;

	public AgentMonitorEvent(AgentInstance p_agentInstance) {
		m_agentInstance = p_agentInstance;
	}

	public AgentInstance getAgentInstance() {
		return m_agentInstance;
	}
}

/** Stand-in for TIBCO Hawk's MicroAgentListMonitorEvent: the agent and the micro agent that was added or removed. */
package COM.TIBCO.hawk.console.hawkeye;

import COM.TIBCO.hawk.talon.MicroAgentID;

public class MicroAgentListMonitorEvent {
	private final AgentInstance m_agentInstance;
	private final MicroAgentID m_microAgentID;

	public MicroAgentListMonitorEvent(AgentInstance p_agentInstance, MicroAgentID p_microAgentID) {
		m_agentInstance = p_agentInstance;
		m_microAgentID = p_microAgentID;
	}

	public AgentInstance getAgentInstance() {
		return m_agentInstance;
	}

	public MicroAgentID getMicroAgentID() {
		return m_microAgentID;
	}
}

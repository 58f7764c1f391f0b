/**
 * Stand-in for TIBCO Hawk's AgentInstance: one agent of an in-JVM HawkDomain, with its id, IP
 * address, version and the micro agents it hosts. Made by HawkDomain.createAgent; micro agents may
 * be added before or after the agent is started in its domain.
 */
package COM.TIBCO.hawk.console.hawkeye;

import COM.TIBCO.hawk.talon.AgentID;
import COM.TIBCO.hawk.talon.MicroAgentID;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AgentInstance {
	private final HawkDomain m_domain;
	private final AgentID m_agentID;
	private final String m_ipAddress;
	private final AgentVersion m_version;
	private final List<MicroAgent> m_microAgents = new CopyOnWriteArrayList<MicroAgent>();

	AgentInstance(HawkDomain p_domain, AgentID p_agentID, String p_ipAddress, AgentVersion p_version) {
		m_domain = p_domain;
		m_agentID = p_agentID;
		m_ipAddress = p_ipAddress;
		m_version = p_version;
	}

	public AgentID getAgentID() {
		return m_agentID;
	}

	public String getIPAddress() {
		return m_ipAddress;
	}

	public AgentVersion getAgentVersion() {
		return m_version;
	}

	/** The ids of the micro agents this agent hosts now. */
	public MicroAgentID[] getStatusMicroAgents() {
		MicroAgent[] microAgents = m_microAgents.toArray(new MicroAgent[0]);
		MicroAgentID[] ids = new MicroAgentID[microAgents.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = microAgents[i].getID();
		}
		return ids;
	}

	/** Hosts p_microAgent here; the consoles watching the domain are told if this agent is alive. */
	public void addMicroAgent(MicroAgent p_microAgent) {
		synchronized (m_domain) {
			p_microAgent.setID(new MicroAgentID(p_microAgent.getName(), p_microAgent.getDisplayName(), m_agentID));
			m_microAgents.add(p_microAgent);
			m_domain.microAgentChanged(this, p_microAgent.getID(), true);
		}
	}

	MicroAgent findMicroAgent(String p_name) {
		for (MicroAgent microAgent : m_microAgents) {
			if (microAgent.getName().equals(p_name)) {
				return microAgent;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return m_agentID + " (" + m_ipAddress + ")";
	}
}

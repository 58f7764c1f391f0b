/**
 * Stand-in for a TIBCO Hawk domain: an in-JVM registry, by domain name, of the agents a console
 * can see. A test or main populates it, e.g.
 * <pre>
 * HawkDomain domain = HawkDomain.get("dev");
 * AgentInstance agent = domain.createAgent("host1", "host1.local", "127.0.0.1", 5, 2, 0);
 * agent.addMicroAgent(new MicroAgent(name, displayName, description).addMethod(descriptor, 5000, provider));
 * domain.start(agent);
 * </pre>
 * Starting, expiring and changing the micro agents of a live agent are reported to every console
 * of the domain that is up.
 */
package COM.TIBCO.hawk.console.hawkeye;

import COM.TIBCO.hawk.talon.AgentID;
import COM.TIBCO.hawk.talon.MicroAgentException;
import COM.TIBCO.hawk.talon.MicroAgentID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HawkDomain {
	private static final Map<String, HawkDomain> s_domains = new HashMap<String, HawkDomain>();

	private final String m_name;
	private final List<AgentInstance> m_liveAgents = new ArrayList<AgentInstance>();
	private final List<AgentMonitor> m_monitors = new ArrayList<AgentMonitor>();

	private HawkDomain(String p_name) {
		m_name = p_name;
	}

	/** The domain of that name, made empty on first use. */
	public static synchronized HawkDomain get(String p_name) {
		HawkDomain domain = s_domains.get(p_name);
		if (domain == null) {
			domain = new HawkDomain(p_name);
			s_domains.put(p_name, domain);
		}
		return domain;
	}

	public String getName() {
		return m_name;
	}

	/** A new agent of this domain; it is not alive until started. */
	public AgentInstance createAgent(String p_name, String p_dns, String p_ipAddress, int p_major, int p_minor, int p_update) {
		return new AgentInstance(this, new AgentID(p_name, m_name, p_dns), p_ipAddress, new AgentVersion(p_major, p_minor, p_update));
	}

	/** Brings the agent alive. */
	public synchronized void start(AgentInstance p_agent) {
		if (!m_liveAgents.contains(p_agent)) {
			m_liveAgents.add(p_agent);
			for (AgentMonitor monitor : m_monitors) {
				monitor.agentEvent(p_agent, true);
			}
		}
	}

	/** The agent stops answering: consoles see it expire, and its subscriptions end. */
	public synchronized void expire(AgentInstance p_agent) {
		if (m_liveAgents.remove(p_agent)) {
			for (AgentMonitor monitor : m_monitors) {
				monitor.agentEvent(p_agent, false);
			}
		}
	}

	synchronized void microAgentChanged(AgentInstance p_agent, MicroAgentID p_id, boolean p_added) {
		if (m_liveAgents.contains(p_agent)) {
			for (AgentMonitor monitor : m_monitors) {
				monitor.microAgentEvent(p_agent, p_id, p_added);
			}
		}
	}

	/** From now on the monitor hears of this domain, starting with every agent alive now. */
	synchronized void attach(AgentMonitor p_monitor) {
		m_monitors.add(p_monitor);
		for (AgentInstance agent : m_liveAgents) {
			p_monitor.agentEvent(agent, true);
		}
	}

	synchronized void detach(AgentMonitor p_monitor) {
		m_monitors.remove(p_monitor);
	}

	/** The micro agent of that id on a live agent of this domain. */
	synchronized MicroAgent find(MicroAgentID p_id) throws MicroAgentException {
		for (AgentInstance agent : m_liveAgents) {
			if (agent.getAgentID().getName().equals(p_id.getAgent().getName())) {
				MicroAgent microAgent = agent.findMicroAgent(p_id.getName());
				if (microAgent != null) {
					return microAgent;
				}
			}
		}
		throw new MicroAgentException("No micro agent " + p_id + " alive in domain " + m_name);
	}
}

/**
 * Stand-in for TIBCO Hawk's TIBHawkConsole: a console on one in-JVM HawkDomain, found by the
 * domain name. The RV or EMS transport settings are accepted and not used. Its monitor reports the
 * domain's agents once both the monitor and the manager are initialised, so a listener can describe
 * the agents' micro agents through the manager.
 */
package COM.TIBCO.hawk.console.hawkeye;

import java.util.Hashtable;

public class TIBHawkConsole {
	private final HawkDomain m_domain;
	private final AgentMonitor m_agentMonitor = new AgentMonitor(this);
	private final AgentManager m_agentManager = new AgentManager(this);
	private boolean m_attached;

	public TIBHawkConsole(String p_domain, String p_rvService, String p_rvNetwork, String p_rvDaemon) {
		m_domain = HawkDomain.get(p_domain);
	}

	public TIBHawkConsole(String p_domain, String p_emsURL, String p_emsUser, String p_emsPassword, Hashtable<?, ?> p_properties) {
		m_domain = HawkDomain.get(p_domain);
	}

	public AgentMonitor getAgentMonitor() {
		return m_agentMonitor;
	}

	public AgentManager getAgentManager() {
		return m_agentManager;
	}

	HawkDomain getDomain() {
		return m_domain;
	}

	synchronized void attachIfReady() {
		if (!m_attached && m_agentMonitor.isInitialized() && m_agentManager.isInitialized()) {
			m_attached = true;
			m_domain.attach(m_agentMonitor);
		}
	}
}

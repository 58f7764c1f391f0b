/** Stand-in for TIBCO Hawk's agent id: names one agent of a Hawk domain by agent name, domain and DNS name. */
package COM.TIBCO.hawk.talon;

public class AgentID {
	private final String m_name;
	private final String m_hawkDomain;
	private final String m_dns;

	public AgentID(String p_name, String p_hawkDomain, String p_dns) {
		m_name = p_name;
		m_hawkDomain = p_hawkDomain;
		m_dns = p_dns;
	}

	public String getName() {
		return m_name;
	}

	public String getHawkDomain() {
		return m_hawkDomain;
	}

	public String getDns() {
		return m_dns;
	}

	@Override
	public String toString() {
		return m_hawkDomain + "/" + m_name;
	}
}

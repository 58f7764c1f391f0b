/** Stand-in for TIBCO Hawk's agent version: major, minor and update number of a Hawk agent. */
package COM.TIBCO.hawk.console.hawkeye;

public class AgentVersion {
	private final int m_major;
	private final int m_minor;
	private final int m_update;

	public AgentVersion(int p_major, int p_minor, int p_update) {
		m_major = p_major;
		m_minor = p_minor;
		m_update = p_update;
	}

	public int getMajorVersion() {
		return m_major;
	}

	public int getMinorVersion() {
		return m_minor;
	}

	public int getUpdateVersion() {
		return m_update;
	}
}

package amx.bpmenvironment.amx_bpm;

/** Stand-in for the BPM web-service client SecurityServiceSoap: makes SecurityService ports whose endpoint is the server base plus "/bpm/SecurityService". */
public class SecurityServiceSoap {
	private final String m_base;

	public SecurityServiceSoap() {
		m_base = "http://localhost:8120";
	}

	public SecurityService getSecurityServiceSoap() {
		return new SecurityService(m_base + "/bpm/SecurityService");
	}
}

package amx.bpmenvironment.amx_bpm;

/** Stand-in for the BPM web-service client WorkModelBrowserServiceSoap: makes WorkModelBrowserService ports whose endpoint is the server base plus "/bpm/WorkModelBrowserService". */
public class WorkModelBrowserServiceSoap {
	private final String m_base;

	public WorkModelBrowserServiceSoap(String base) {
		m_base = base;
	}

	public WorkModelBrowserService getWorkModelBrowserServiceSoap() {
		return new WorkModelBrowserService(m_base + "/bpm/WorkModelBrowserService");
	}
}

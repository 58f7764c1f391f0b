package amx.bpmenvironment.amx_bpm;

/** Stand-in for the BPM web-service client ProcessManagementServiceSoap: makes ProcessManagementService ports whose endpoint is the server base plus "/bpm/ProcessManagerService". */
public class ProcessManagementServiceSoap {
	private final String m_base;

	public ProcessManagementServiceSoap(String base) {
		m_base = base;
	}

	public ProcessManagementService getN2PEProcessManagementServiceSoap() {
		return new ProcessManagementService(m_base + "/bpm/ProcessManagerService");
	}
}

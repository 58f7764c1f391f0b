package amx.bpmenvironment.amx_bpm;

/** Stand-in for the BPM web-service client WorkListServiceSoap: makes WorkListService ports whose endpoint is the server base plus "/bpm/WorkListService". */
public class WorkListServiceSoap {
	private final String m_base;

	public WorkListServiceSoap(String base) {
		m_base = base;
	}

	public WorkListService getWorkListServiceSoap() {
		return new WorkListService(m_base + "/bpm/WorkListService");
	}
}

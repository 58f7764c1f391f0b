package amx.bpmenvironment.amx_bpm;

/** Stand-in for the BPM web-service client WorkItemManagementServiceSoap: makes WorkItemManagementService ports whose endpoint is the server base plus "/bpm/WorkItemManagementService". */
public class WorkItemManagementServiceSoap {
	private final String m_base;

	public WorkItemManagementServiceSoap(String base) {
		m_base = base;
	}

	public WorkItemManagementService getWorkItemManagementServiceSoap() {
		return new WorkItemManagementService(m_base + "/bpm/WorkItemManagementService");
	}
}

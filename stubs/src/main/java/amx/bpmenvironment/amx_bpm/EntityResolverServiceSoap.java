package amx.bpmenvironment.amx_bpm;

/** Stand-in for the BPM web-service client EntityResolverServiceSoap: makes EntityResolverService ports whose endpoint is the server base plus "/bpm/EntityResolverService". */
public class EntityResolverServiceSoap {
	private final String m_base;

	public EntityResolverServiceSoap(String base) {
		m_base = base;
	}

	public EntityResolverService getEntityResolverServiceSoap() {
		return new EntityResolverService(m_base + "/bpm/EntityResolverService");
	}
}

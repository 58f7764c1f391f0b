/*
 * Base for datasources that turn one EMS server's statistics into a Message through poll, giving
 * subclasses a shared logger and a name filter whose verdicts are remembered.
 */
package com.talnoro.ghviewer.plugins.ems;

import com.talnoro.a3.a3core.Message;
import com.talnoro.ghviewer.plugins.ems.filtering.FilterGroup;
import com.tibco.tibjms.admin.TibjmsAdminException;

import java.util.HashMap;
import java.util.logging.Logger;

public abstract class EMSSubDatasource extends DefaultEMSPolledStatistics {
	private Logger m_logger;
	private FilterGroup m_filter;
	/**
	 * Holds one entry for each distinct name ever checked and is never cleared, so a name's first
	 * verdict is reused for as long as this object lives.
	 */
	private HashMap<String, Boolean> m_filterHasChecked = new HashMap<String, Boolean>();
	
	public EMSSubDatasource(Logger logger, FilterGroup filter) {
		m_logger = logger;
		m_filter = filter;
	}
	
	protected Logger getLogger() {
		return m_logger;
	}
	
	// Filter results are cached per name
	protected boolean checkFilterPass(String p_name) {
		Boolean result = m_filterHasChecked.get(p_name);
		if (result==null) {
			result = new Boolean(m_filter.accept(p_name));
			m_filterHasChecked.put(p_name, result);
		}
		
		return result.booleanValue();
	}
	
	public abstract Message poll(EMSServer server) throws TibjmsAdminException;
}

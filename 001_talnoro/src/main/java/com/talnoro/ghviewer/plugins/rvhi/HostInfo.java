package com.talnoro.ghviewer.plugins.rvhi;

import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.ghviewer.api.AbstractDatasource;
import com.talnoro.ghviewer.api.AlertLevelEnum;
import com.talnoro.ghviewer.utils.HostnameResolver;
import com.talnoro.rvdiscoverer.RVDHTTPScraper;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.PairValue;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/** Stores and processes info about a single RVD/RVRD host instance
 */
public class HostInfo {
	private static DateFormat s_df = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy zZ");
	
	/// counters that are replaced by the difference from the previously received value,
	///  to give a figure which doesn't rise continuously.   
	private final static String COUNTERS[] = {"mr","ms","br","bs","pr","ps","rx","pm"};
	private Long m_diffMemory[];
	
	private String m_username;
	private final String m_hostname;
	private int m_processId;
	private final String m_hostIP;
	private final String m_group;
	
	private String m_osDecoded = null;
	private long m_uptime = 0;
	
    private static HostnameResolver m_dns = HostnameResolver.getInstance();
	
	public HostInfo(final String hostIP, final String groupId, final String httpHost, final int httpPort) {
		m_diffMemory = new Long[COUNTERS.length];
		m_hostIP = hostIP;
		m_group = groupId;
		final PairValue host = m_dns.resolveHostName(hostIP);
		m_hostname = (String)host.getSecond();
		X_setProcessDetails(httpHost, httpPort);
		Arrays.fill(m_diffMemory, null);
	}
	/**
	 * Reads user name and PID from the daemon's HTTP interface. Defaults are set first, so a
	 * failed scrape, missing keys or an unparsable PID leave "unknown" and -1.
	 */
	private void X_setProcessDetails(final String httpHost, final int httpPort) {
		final RVDHTTPScraper sc = new RVDHTTPScraper(httpHost, httpPort);
		final Map mp = sc.getGeneralInfo();
		
		m_username = GHMessages.HostInfo_unknown; m_processId = -1;
		if (mp != null) {
			if (mp.containsKey("userName")) { //$NON-NLS-1$
				m_username = (String)mp.get("userName"); //$NON-NLS-1$
			}
			if (mp.containsKey("processID")) { //$NON-NLS-1$
				try {
					m_processId = Integer.parseInt((String)mp.get("processID")); //$NON-NLS-1$
				} catch (NumberFormatException e) {
					m_processId = -1;
				}
			}
		}
	}
	
	public int getProcessId() {
		return m_processId;
	}
	public String getUserName() {
		return m_username;
	}
	public String getHostName() {
		return m_hostname;
	}
	public String decodeOSValue(final int osVal) {
		// The first decoded result is cached, so later calls return it whatever osVal they pass.
		if (m_osDecoded!=null) return m_osDecoded; //no need to decode more than once!!
		
		m_osDecoded = OSValueDecoder.decodeOSValue(osVal);
		
		return m_osDecoded;
	}

	/**
	 * Offset is in seconds: a reference of 12:00:00 with offset 60 gives 11:59:00.
	 */
	protected Date calculateStartTime(final Date referenceDate,final long offset){
		return new Date(referenceDate.getTime() - (offset * 1000));
	}
	
	/**
	 * Checks to see if the RVD has restarted or any messages were missed, and sends the
	 * corresponding alerts to the datasource.
	 * @param rcvTime The time the message was received at
	 * @param msg the received host information message
	 * @param ds the datasource the alerts are sent to
	 * @return true if a potential delay was detected between 2 messages. Otherwise, false is returned.
	 */
	public boolean checkAlerts(final Date rcvTime, final Message msg, final AbstractDatasource ds) {
		boolean wasDelayed = false;
		
		MessageField uptime = msg.getChild("up"); //$NON-NLS-1$
		// Without an uptime field no check runs and the stored uptime is left unchanged.
		if (uptime == null) {
			return wasDelayed;
		}
		
		final long up = ((Number)uptime.getValue()).longValue();
		// The first message only seeds the stored uptime, so it never raises an alert.
		m_uptime = (m_uptime==0)?up:m_uptime;
		if (up < m_uptime) {//may well have restarted
			if (up < 180) {//i.e. its less than restart interval, so probably have restarted
				Date startTime = calculateStartTime(rcvTime, up);
				final String alertText = MessageFormat.format(GHMessages.HostInfo_rvdRestartedTime, s_df.format(startTime));
				
				X_sendAlert(ds, alertText, AlertLevelEnum.LOW);
				// Fresh nulls make the next diff() pass raw counters through rather than subtract
				// pre-restart totals.
				m_diffMemory = new Long[COUNTERS.length]; // first "delta" should be just last stored one
				//also reset the PID (in case the PID is reused (!!))
				X_setProcessDetails((String)msg.getChild("httpaddr").getValue(), ((Number)msg.getChild("httpport").getValue()).intValue()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				
			}
			else {
				final String alertText = MessageFormat.format(GHMessages.HostInfo_receivedMsgFromRvdWithInconsistentTime, (m_uptime+90), up);
				X_sendAlert(ds, alertText, AlertLevelEnum.MEDIUM);
			}
		}
		else {//check to see whether a message from RVD has been missed
			// A gap over 180 seconds counts as a missed message. The expected time is 90 seconds
			// after the previous one, e.g. uptimes 1000 then 1300 put it 210 seconds before
			// rcvTime.
			if (up - m_uptime > 180) {
				Date expected = calculateStartTime(rcvTime, (up-m_uptime-90));
				final String alertText = MessageFormat.format(GHMessages.HostInfo_potentialMissedRvdMsg, s_df.format(expected), s_df.format(rcvTime));
				
				X_sendAlert(ds, alertText, AlertLevelEnum.HIGH);
				wasDelayed = true;
			}
		}
		
		// Stored even after a restart, so the next comparison uses the new uptime.
		m_uptime = up;
		return wasDelayed;
	}

	/**
	 * Replaces each counter field in msg with its rise since the previous call, clamped at 0. The
	 * first call after construction or a restart leaves raw values.
	 */
	public void diff(final Message msg) {
		for (int i=0;i<COUNTERS.length;i++) {
			final MessageField fld = msg.get(COUNTERS[i]);
			Long newVal = (Long)fld.getValue();
			Long oldVal = m_diffMemory[i];
			if (oldVal!=null) {
				long oldValue = oldVal.longValue(), newValue = newVal.longValue();
				long diffVal = newValue - oldValue;
				if (diffVal<0) diffVal=0; // this could happen if RVRD restarted
				fld.setValue(Long.valueOf(diffVal));
			}
			m_diffMemory[i] = newVal;
		}
	}

	private void X_sendAlert(final AbstractDatasource ds, String msg, final AlertLevelEnum level) {
		msg = "["+m_hostname+"("+m_hostIP+")/"+m_group+"] - "+msg; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		ds.onAlert(level, msg);
	}
}

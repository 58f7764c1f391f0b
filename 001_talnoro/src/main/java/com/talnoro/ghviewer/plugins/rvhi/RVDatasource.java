/*
 * Collects RV host-status advertisements from configured session groups and republishes them as
 * rows of one "rvhi" datasource. Startup reads Session entries into per-group lists, then opens a
 * transport for each group by trying its sessions in order; the first to connect moves to the
 * front of the list and becomes the group's current session. Each transport carries two listeners:
 * this class for host advertisements, and a per-session listener for daemon-disconnect warnings
 * that fails over and retries every reconnectPeriod seconds until a session connects or shutdown.
 * Each advertisement is reshaped, checked for alerts and diffed against per-host state in
 * m_hostinfo, then wrapped with a timestamp and passed to onData.
 */
package com.talnoro.ghviewer.plugins.rvhi;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.tibco.rv.TibcoRVTransportTemplate;
import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghviewer.api.AbstractDatasource;
import com.talnoro.ghviewer.api.AlertLevelEnum;
import com.talnoro.ghviewer.api.CounterUtils;
import com.talnoro.ghviewer.api.DatasourceException;
import com.talnoro.ghviewer.api.DatasourceSchemaException;
import com.talnoro.ghviewer.api.ICounter;
import com.talnoro.ghviewer.api.IDatasourceData;
import com.talnoro.ghviewer.api.IDatasourceSchema;
import com.talnoro.ghviewer.api.IDatasourceSchemaFactory;
import com.talnoro.ghviewer.api.impl.DefaultDatasourceData;
import com.talnoro.ghviewer.api.unit.UnitConstants;
import com.talnoro.ghviewer.utils.rv.SessionInfo;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.utils.GHDate;
import com.talnoro.utils.throwable.GHException;
import com.tibco.tibrv.TibrvIPAddr;
import com.tibco.tibrv.TibrvIPPort;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public class RVDatasource extends AbstractDatasource implements TransportListener {

    /**
     * Subsource ID
     */
    public static final String SUBSOURCE_RVHI = "rvhi";

    /**
     * Read once from the rvhi.skipdiffs system property; when true, a host's first message is
     * processed and published like later ones instead of only priming diff state.
     */
    private static final boolean DEBUG_SKIP_DIFFS;

    /** Session lists keyed by group; the first entry is the active session */
    private final HashMap<String, ArrayList<SessionInfo>> m_sessions = new HashMap<String, ArrayList<SessionInfo>>();
    /**
     * Current transport per group id, written by X_createListener once a session connects;
     * shutdownDatasource deletes every transport it holds.
     */
    private final HashMap<String, Transport> m_transports = new HashMap<String, Transport>();
    private boolean m_generateTimestamps;
    private final HashMap<String, HostInfo> m_hostinfo = new HashMap<String, HostInfo>();
    /**
     * Seconds between reconnect rounds; startup overwrites it from the reconnectPeriod config
     * value, which has the same default.
     */
    private int m_reconnectPeriod = 5;
    /**
     * Volatile because shutdownDatasource sets it while a reconnect loop in RVDDisconnectListener
     * may be reading it on another thread.
     */
    private volatile boolean m_shutdown;

    private Config m_config;

    private static final String LISTENER_TEMPLATE;
    private static final String TRANSPORT_TEMPLATE;
    /**
     * Subject pattern for host advertisements; the static block may replace it, and each listener
     * reads it when it is created.
     */
    private static String ADV_SUBJ =  "_RV.INFO.SYSTEM.HOST.STATUS.*" ;
    /**
     * Subject of the daemon-disconnected warning, which RVDDisconnectListener handles.
     */
    private static String RVD_STATUS_SUBJ = "_RV.WARN.SYSTEM.RVD.DISCONNECTED";

    /**
     * Static, so all instances share one template; each startupDatasource replaces it.
     */
    private static TransportTemplate m_transTemplate;

    static {
        // The single %1 placeholder takes a subject; TRANSPORT_TEMPLATE's %1, %2 and %3 take
        // service, network and daemon in that order.
        LISTENER_TEMPLATE = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><SubscriberProperties subject=\"%1\"/>";
        TRANSPORT_TEMPLATE = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
                + "<_c service=\"%1\" network=\"%2\" daemon=\"%3\"/>";

        // Absent, or any value other than "true" in any letter case, leaves diffing on.
        DEBUG_SKIP_DIFFS = System.getProperty("rvhi.skipdiffs", "false").equalsIgnoreCase("true");
        if (DEBUG_SKIP_DIFFS) {
            System.err.println("\n*** DEBUG MODE (RVDatasource) - skipping host diffs ***\n");
        }
        String debugAdvSubj = System.getProperty("rvhi.advsubj");
        if(debugAdvSubj!=null){
        	ADV_SUBJ = debugAdvSubj;
        	System.err.println("\n*** DEBUG MODE (RVDatasource) - override subj " + debugAdvSubj + "***\n");
        }
    }

    /* (non-Javadoc)
     * @see com.talnoro.ghviewer.api.IDatasource#prepareDatasource()
     */
    @Override
	public void prepareDatasource(Config config) throws ConfigException {
        // Only stores the config; nothing is read from it until startupDatasource.
        m_config = config;
    }

    /* (non-Javadoc)
     * @see com.talnoro.ghviewer.api.IDatasource#createSchema()
     */
    @Override
	public IDatasourceSchema createSchema() throws ConfigException {
        try {

            // Builds the single "rvhi" subsource with 21 counters; their names must match the
            // field names in the published body, where onMessage itself adds grp, hostIP,
            // hostname, service, network, httpaddr, httpport, username and processId, and may add
            // sn.
            IDatasourceSchemaFactory factory = getDatasourceSchemaFactory();

            //RVHI - Rendezvous Host Info
            IDatasourceSchema schema = factory.createDatasourceSchema(
                    SUBSOURCE_RVHI, GHMessages.RVDatasource_rvHostInfoDataSource, GHMessages.RVDatasource_rvHostInfoDataSourceDescript);
            ICounter grp = schema.addCounter(SUBSOURCE_RVHI, "grp", GHMessages.RVDatasource_groupId1, GHMessages.RVDatasource_groupId2, 4, 30, 1);
            ICounter haddr = schema.addCounter(SUBSOURCE_RVHI, "hostIP", GHMessages.RVDatasource_hostAddr, GHMessages.RVDatasource_hostAddrDescript, 4, 20, 1, UnitConstants.UNIT_IP_ADDRESS);
            ICounter hname = schema.addCounter(SUBSOURCE_RVHI, "hostname", GHMessages.RVDatasource_hostname1, GHMessages.RVDatasource_hostname2, 4, 50, 1, UnitConstants.UNIT_HOST);
            ICounter svc = schema.addCounter(SUBSOURCE_RVHI, "service", GHMessages.RVDatasource_rvService1, GHMessages.RVDatasource_rvService2, 4, 20, 1);
            ICounter net = schema.addCounter(SUBSOURCE_RVHI, "network", GHMessages.RVDatasource_network1, GHMessages.RVDatasource_network2, 4, 20);
            ICounter sn = schema.addCounter(SUBSOURCE_RVHI, "sn", GHMessages.RVDatasource_serialNo, GHMessages.RVDatasource_serialNoDescript, 0);
            ICounter os = schema.addCounter(SUBSOURCE_RVHI, "os", GHMessages.RVDatasource_opertaionSys, GHMessages.RVDatasource_opertaionSysDescript, 4, 20);
            ICounter ver = schema.addCounter(SUBSOURCE_RVHI, "ver", GHMessages.RVDatasource_version, GHMessages.RVDatasource_versionDescript, 4, 10);
            ICounter httpaddr = schema.addCounter(SUBSOURCE_RVHI, "httpaddr", GHMessages.RVDatasource_httpAddr, GHMessages.RVDatasource_httpAddrDescript, 4, 20);
            ICounter hport = schema.addCounter(SUBSOURCE_RVHI, "httpport", GHMessages.RVDatasource_httpPort, GHMessages.RVDatasource_httpPortDescript, 0);
            ICounter up = schema.addCounter(SUBSOURCE_RVHI, "up", GHMessages.RVDatasource_uptime, GHMessages.RVDatasource_uptimeDescript, 0, UnitConstants.UNIT_SECONDS_TOTAL);
            ICounter user = schema.addCounter(SUBSOURCE_RVHI, "username", GHMessages.RVDatasource_userId, GHMessages.RVDatasource_userIdDescript, 4, 30);
            ICounter procId = schema.addCounter(SUBSOURCE_RVHI, "processId", GHMessages.RVDatasource_processId, GHMessages.RVDatasource_processIdDescript, 0);
            ICounter ms = schema.addCounter(SUBSOURCE_RVHI, "ms", GHMessages.RVDatasource_msgSent1, GHMessages.RVDatasource_msgSent2, 0, UnitConstants.UNIT_MESSAGES);
            ICounter mr = schema.addCounter(SUBSOURCE_RVHI, "mr", GHMessages.RVDatasource_msgReceived1, GHMessages.RVDatasource_msgReceived2, 0, UnitConstants.UNIT_MESSAGES);
            ICounter ps = schema.addCounter(SUBSOURCE_RVHI, "ps", GHMessages.RVDatasource_packetSent1, GHMessages.RVDatasource_packetSent2, 0, UnitConstants.UNIT_PACKETS);
            ICounter pr = schema.addCounter(SUBSOURCE_RVHI, "pr", GHMessages.RVDatasource_packetReceived1, GHMessages.RVDatasource_packetReceived2, 0, UnitConstants.UNIT_PACKETS);
            ICounter bs = schema.addCounter(SUBSOURCE_RVHI, "bs", GHMessages.RVDatasource_byteSent1, GHMessages.RVDatasource_byteSent2, 0, UnitConstants.UNIT_BYTES);
            ICounter br = schema.addCounter(SUBSOURCE_RVHI, "br", GHMessages.RVDatasource_byteReceived1, GHMessages.RVDatasource_byteReceived2, 0, UnitConstants.UNIT_BYTES);
            ICounter rx = schema.addCounter(SUBSOURCE_RVHI, "rx", GHMessages.RVDatasource_retransmissions1, GHMessages.RVDatasource_retransmissions2, 0);
            ICounter pm = schema.addCounter(SUBSOURCE_RVHI, "pm", GHMessages.RVDatasource_missedPacket1, GHMessages.RVDatasource_missedPacket2, 0, UnitConstants.UNIT_PACKETS);

            // mark items that are not to be displayed by default
            ICounter[] ctrs = new ICounter[] {grp, haddr, hname, svc, net,
            	sn, os, ver, httpaddr, hport, user,
            	procId};
            CounterUtils.addAttribute(512, ctrs);

            // disable selection of serial number, port and uptime
            ctrs = new ICounter[] {sn, hport, up};
            CounterUtils.removeAttribute(32, ctrs);

            // Make Uptime only selectable
            up.addAttribute(64);

            // disable selection of dimensions
            ctrs = new ICounter[] {sn, hport, up, os, ver, httpaddr, grp, hname, haddr, svc, net, user, procId};
            CounterUtils.addAttribute(4, ctrs);

            // counter items are non-dimensions
            ctrs = new ICounter[] {ms, mr, ps, pr, bs, br, rx, pm};
            CounterUtils.addAttribute( 258, ctrs);

            // ensure dims are included in IDs
            haddr.addAttribute(128);
            // hostIP, grp and service take part in row identity, matching the host-plus-group
            // keying of m_hostinfo.
            grp.addAttribute(128);
            svc.addAttribute(128);

            return schema;
        }
        catch (DatasourceSchemaException e) {
            String msg = "Failed to create RVDatasource schema";
            getLOG().log(Level.SEVERE, msg, e);
            // The schema failure is logged and rethrown as a ConfigException with the original
            // cause attached.
            throw new ConfigException(msg, e);
        }
    }

    @Override
	public void startupDatasource() throws DatasourceException {
        // check here to make sure rv plugins are ok
    	m_transTemplate = new TibcoRVTransportTemplate();
    	if(m_transTemplate==null){
    		throw new DatasourceException("The RV plug-in for A3 is not available");
    	}
        // Cleared so that reconnect loops started after a restart keep retrying instead of
        // returning at once.
        m_shutdown = false;
        X_initialiseDatasource();
    }

    @Override
	public void shutdownDatasource() throws DatasourceException {

        m_shutdown = true;
        // A reconnect loop still sleeping sees m_shutdown when it wakes and returns without
        // reconnecting.
        Iterator it = m_transports.values().iterator();
        while (it.hasNext()) {
        	Transport trans = (Transport) it.next();
        	trans.delete();
        }
    }

    private void X_initialiseDatasource() throws DatasourceException {
        // Sessions must be loaded before X_createListenersFromConfig walks m_sessions, and both
        // flags are read before any listener can deliver a message.
        X_createSessionList();
        m_generateTimestamps = m_config.getBoolean("usePluginTimestamps", false);
        m_reconnectPeriod = m_config.getInt("reconnectPeriod", 5);

        X_createListenersFromConfig();
    }

    /** Reads the session info from the config into a list per group. */
    private void X_createSessionList() {
        // Sessions with the same group keep config order, so the first one listed is the primary
        // that startup tries first; no Session children means no groups, no transports and no
        // alert.
        List<Config> sessions = m_config.getChildrenCalled("Session");
        Iterator<Config> it = sessions.iterator();
        while (it.hasNext()) {
            Config cfg = it.next();
            String service = cfg.getString("service");
            String network = cfg.getString("network");
            String daemon = cfg.getString("daemon");
            String group = cfg.getString("group");

            SessionInfo sess = new SessionInfo(group, service, network, daemon);
            if (!m_sessions.containsKey(group)) {
                ArrayList<SessionInfo> ls = new ArrayList<SessionInfo>();
                ls.add(sess);
                m_sessions.put(group, ls);
            }
            else {
                m_sessions.get(group).add(sess);
            }
        }
    }

    /**
     * Makes one attempt per group, starting at the primary; a group whose every session fails gets
     * a HIGH alert and is not retried here.
     */
    private void X_createListenersFromConfig() {
        Iterator<ArrayList<SessionInfo>> it = m_sessions.values().iterator();
        while(it.hasNext()) {
            ArrayList<SessionInfo> ls = it.next();
            SessionInfo sess = ls.get(0);
            // A session's id serves as its group key throughout: for m_sessions, m_transports and
            // the transport's own id.
            SessionInfo s = X_nextAvailableTransport(sess.getId(), false);
            if (s == null){
            	String msg = "Failed to connect to any (including backup) sessions for group: " + sess.getId();
            	getLOG().log(Level.SEVERE, msg);
            	onAlert(AlertLevelEnum.HIGH, msg);
            }
        }
    }

    /**
     * Maps a transport id back to the group's current session, which is the list head maintained
     * by X_nextAvailableTransport; null for an unknown group or an empty list.
     */
    private SessionInfo X_getSession(String sessionKey) {
       String key = sessionKey;
       List<SessionInfo> sessions = m_sessions.get(key);
       if (sessions == null || sessions.isEmpty()) {
           return null;
       } else {
           // this just gets the first one in the list
           return sessions.get(0);
       }
    }

    /**
     * This method deletes any existing transport for the group and attempts
     * to create a new one to receive RVHI messages from. If successful a
     * SessionInfo object is returned.
     * The second argument determines whether the search starts with the primary
     * or the backup session. If true then it starts with the backup.
     */
    private SessionInfo X_nextAvailableTransport(String sessGroup, boolean switchToBackup) {
        ArrayList<SessionInfo> sessions = m_sessions.get(sessGroup);
        Transport tr = m_transports.get(sessGroup);
        if(tr != null) {
        	tr.delete();
        }

        // With sessions [A, B, C] and switchToBackup true, only B and C are tried, so the session
        // that just dropped is skipped on the first failover round; false tries all three.
        int i = switchToBackup ? 1 : 0;
        SessionInfo si;
        for(; i < sessions.size(); i++) {
            si = sessions.get(i);
            try {
                X_createListener(si);

                // move the working session to the front of the list so it
                // becomes the current session for the group
                sessions.remove(si);
                sessions.add(0, si);
                return si;
            }
            catch (ConfigException e) {
                // A failed session is logged and the loop moves to the next; null comes back only
                // when every session from the start index failed.
                getLOG().log(Level.SEVERE, e.getMessage(), e.getCause());
            }
        }

        return null;
    }

    private void X_createListener(SessionInfo sess) throws ConfigException {

        Transport trans = null;
        // The transport is configured from the session's service, network and daemon.
        String tmp = TRANSPORT_TEMPLATE;
        tmp = tmp.replaceFirst("%1", sess.getService());
        tmp = tmp.replaceFirst("%2", sess.getNetwork());
        tmp = tmp.replaceFirst("%3", sess.getDaemon());
        SimpleXMLConfig cfg = new SimpleXMLConfig();
        cfg.setFromXMLString(tmp);

        try {
            trans = m_transTemplate.create(cfg);
            // Id and display name are the group id, which lets onMessage find the group through
            // event.getTransportID().
            trans.setID(sess.getId());
            trans.setDisplayName(sess.getId());

            // An unavailable transport ends this attempt with a ConfigException, so
            // X_nextAvailableTransport logs it and moves on.
            if(!trans.isAvailable()){
            	throw new ConfigException("Transport is not available - " + trans.getAvailabilityError());
            }

            tmp = LISTENER_TEMPLATE.replaceFirst("%1", ADV_SUBJ);
            cfg = new SimpleXMLConfig();
            cfg.setFromXMLString(tmp);
            // This datasource receives the host advertisements; the disconnect listener below is
            // bound to this session so failover knows its group.
            trans.addMessageListener(null, this, cfg, null);

            tmp = LISTENER_TEMPLATE.replaceFirst("%1", RVD_STATUS_SUBJ);
            cfg = new SimpleXMLConfig();
            cfg.setFromXMLString(tmp);
            trans.addMessageListener(null, new RVDDisconnectListener(sess), cfg, null);

            // Recorded only after both listeners are attached, so a transport that fails part way
            // is not stored as the group's transport.
            m_transports.put(sess.getId(), trans);
            getLOG().log(Level.FINER, "Created listener for session: " + sess);
        }
        catch(GHException e1) {
            // A transport created before the failure is deleted so it does not keep delivering
            // messages.
            if(trans != null){
            	trans.delete();
            }
            throw new ConfigException("Failed to create the RV transport/listener: " + sess, e1);
        }
    }

    @Override
    public void onMessage(TransportEvent event)  {
        // Each advertisement is reshaped in place: marker fields are dropped, derived fields are
        // inserted at the front, and the body then either primes per-host state or is published.
        A3Message msg = event.getMessage();

        Message body = msg.getBody();

        // remove all read marker fields
        body.remove("ADV_CLASS");
        body.remove("ADV_SOURCE");
        body.remove("ADV_NAME");
       
        // The message's own time is kept unless it is missing or usePluginTimestamps is set, in
        // which case the current local time is used.
        MessageField srcTime = body.remove("time");
        if ( srcTime == null || m_generateTimestamps ) {
        	srcTime = new MessageField("time", GHDate.createDateTime(), NativeTypes.DATETIME.getType());
        }

        // a few bits and pieces which go into that message
        SessionInfo sess = X_getSession(event.getTransportID());
        String group = sess.getId();
        // grp is the group of the transport that delivered the message.
        body.add(0, new MessageField("grp", group, NativeTypes.STRING.getType()));
        
        // These three fields are removed and re-added as plain string and int fields matching the
        // schema counters, with hostaddr renamed to hostIP.
        MessageField hostaddr = body.remove("hostaddr");
        MessageField httpaddr = body.remove("httpaddr");
        MessageField httpport = body.remove("httpport");

        TibrvIPAddr hostaddrVal = (TibrvIPAddr) hostaddr.getValue();
        String host = hostaddrVal.getAsString();
        body.add(0, new MessageField("hostIP", host, NativeTypes.STRING.getType()));

        // When the advertisement has no HTTP address or port, the row carries "NO_HTTP_ADDRESS"
        // and 0.
        String http = "NO_HTTP_ADDRESS";

        if(httpaddr != null) {
            TibrvIPAddr value = (TibrvIPAddr)httpaddr.getValue();
            http = value.getAsString();
        }

        int port = 0;
        if(httpport != null) {
            port = ((TibrvIPPort) httpport.getValue()).getPort();
        }

        body.add(0, new MessageField("httpaddr", http, NativeTypes.STRING.getType()));
        body.add(0, new MessageField("httpport", port));
        body.add(0, new MessageField("service", sess.getService(), NativeTypes.STRING.getType()));

        // the network is derived from the host address
        body.add(0, new MessageField("network", host.substring(0, host.lastIndexOf('.')), NativeTypes.STRING.getType()));

        // default the serial number when the message has none
        MessageField field = body.get("sn");
        if(field == null) {
            body.add(0, new MessageField("sn", 0));
        }

        // the first message for a host only primes the diff state
        HostInfo hInfo = m_hostinfo.get(host + group);
        if(hInfo == null) {
            hInfo = new HostInfo(host, group, http, port);
            m_hostinfo.put(host+group, hInfo);
            if(!DEBUG_SKIP_DIFFS) {
                // On a host's first message, diff only records the baseline and nothing is
                // published; with DEBUG_SKIP_DIFFS this priming is skipped and the message
                // continues to alert checks and publishing.
                hInfo.diff(body);
                return;
            }
        }

        // ======= Rules checking/alerting =======
        // Map the os value to something useful
        MessageField os = body.get("os");
        // os arrives as a number and is replaced in place by HostInfo's decoded string before
        // checkAlerts and diff see the body.
        String osDecoded = hInfo.decodeOSValue(((Number)os.getValue()).intValue());
        os.setValue(osDecoded);
        boolean wasDelayed = hInfo.checkAlerts(new Date(), body, this);
        // diff runs after checkAlerts so alerts compare against the previous state; a delayed
        // update is still recorded by diff but not published.
        hInfo.diff(body);
        if(wasDelayed) { return; }

        // Now add additional fields to the message
        body.add(0, new MessageField("hostname", hInfo.getHostName()));
        body.add(0, new MessageField("username", hInfo.getUserName()));
        body.add(0, new MessageField("processId", hInfo.getProcessId()));

        // The published message has two top-level fields: the time and a nested "rvhi" message
        // holding the reshaped body.
        Message newBody = new DefaultMessage();
        newBody.add(new MessageField(srcTime));
        newBody.add(new MessageField(RVDatasource.SUBSOURCE_RVHI, body, NativeTypes.MESSAGE.getType()));
		try {
			IDatasourceData dataItem = getDatasourceDataFactory().createDatasourceData(null);
			((DefaultDatasourceData)dataItem).setMessage(newBody);
			onData(dataItem);
		} catch (DatasourceSchemaException e) {
			// If the data item cannot be created, the failure is logged and this update is
			// dropped.
			getLOG().log(Level.SEVERE, "Failed to create IDatasourceData for RVHI update", e);
		}
    }

    @Override
    public void destroy() {
    }

    /**
     * Listens on the daemon-disconnected subject for one session; each transport gets its own
     * instance, bound to the session that created it.
     */
    private class RVDDisconnectListener implements TransportListener {

        private final SessionInfo m_session;

        public RVDDisconnectListener(SessionInfo si) {
            m_session = si;
        }

        @Override
        public void destroy() {
        }

        @Override
        public void onMessage(TransportEvent event) {
            RVDatasource.this.getLOG().log(Level.SEVERE,
                "RVD session has been disconnected: " + m_session);

            // The first round starts at the backups, skipping the list head, which is the session
            // that just dropped.
            SessionInfo s = X_nextAvailableTransport(m_session.getId(), true);
            // This loop blocks the listener's thread until some session in the group connects,
            // raising a HIGH alert on every failed round. An interrupt ends the loop and keeps the
            // thread's interrupt status; a shutdown of the datasource ends it after the wait.
            while(s == null) {
                RVDatasource.this.onAlert(AlertLevelEnum.HIGH, "Failed to reconnect to any sessions for group: " + m_session.getId());
                RVDatasource.this.getLOG().log(Level.INFO, "Will attempt to reconnect in " + m_reconnectPeriod + " seconds...");
                try {
                    // The wait is m_reconnectPeriod seconds converted to milliseconds, e.g. the
                    // default 5 gives 5000 ms.
                    Thread.sleep(m_reconnectPeriod * 1000);
                }
                catch (InterruptedException ignore) {
                    Thread.currentThread().interrupt();
                    return;
                }
                if (m_shutdown) {
                    return;
                }

                // Later rounds pass false, so the primary at the head of the list is tried again
                // along with the backups.
                s = X_nextAvailableTransport(m_session.getId(), false);
            }
        }
    }
}

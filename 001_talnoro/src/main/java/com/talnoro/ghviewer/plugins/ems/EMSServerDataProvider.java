/*
 * Polls one EMS server on a Timer and passes each result to registered listeners. Each tick builds
 * one message holding a time stamp, a "server" submessage of ServerInfo fields, and any non-empty
 * topic, queue and route sections from the three datasources. A statistics failure drops that
 * tick's message. An admin failure, either during a tick or when start() reads the rate interval,
 * stops polling and fires onServerDisconnected. Listener calls go to a copy of the list taken
 * under its lock, so listeners run outside the lock.
 */
package com.talnoro.ghviewer.plugins.ems;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.ghviewer.plugins.ems.filtering.FilterGroup;
import com.talnoro.type.NativeTypes;
import com.talnoro.utils.GHDate;
import com.tibco.tibjms.admin.ServerInfo;
import com.tibco.tibjms.admin.TibjmsAdminException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Polls an EMS server for various statistics based on a configured period.
 */
public class EMSServerDataProvider {
    /**
     * This is static, so each constructor call replaces it and every instance logs through the
     * logger passed in last.
     */
    public static Logger LOG = null;

    private boolean m_started = false;
    private Timer m_timer;
    private final EMSServer m_server;
    /**
     * Raw list of EMSServerDataProviderListener objects, guarded by synchronizing on the list
     * itself.
     */
    private final ArrayList m_listeners = new ArrayList();
    private final EMSTopicDatasource m_topicDataSource;
    private final EMSQueueDatasource m_queueDataSource;
    private final EMSRouteDatasource m_routeDataSource;
    /**
     * Keeps server-level totals under the key "SERVER" across ticks for EMSDeltaStatistics.
     */
    private final DefaultEMSPolledStatistics m_polledStatistics;
    private long m_updatePeriod;

    /**
     * C'tor
     */
    public EMSServerDataProvider(EMSServer server, FilterGroup queueFilters, FilterGroup topicFilters,
                                 FilterGroup routeFilters, Logger logger) {
        LOG = logger;
        m_server = server;
        m_topicDataSource = new EMSTopicDatasource(LOG, topicFilters);
        m_queueDataSource = new EMSQueueDatasource(LOG, queueFilters);
        m_routeDataSource = new EMSRouteDatasource(LOG, routeFilters);
        m_polledStatistics = new DefaultEMSPolledStatistics();
        // Only the byte totals for "SERVER" are set to 0 here before the first poll; message
        // totals are not.
        m_polledStatistics.setOutboundTotalBytesCount("SERVER", 0L);
        m_polledStatistics.setInboundTotalBytesCount("SERVER", 0L);
    }

    /**
     * Add a DataProviderListener.
     */
    public void addServerDataProviderListener(EMSServerDataProviderListener listener) {
        synchronized (m_listeners) {
            // A listener equal to one already registered is ignored, so each one is notified once
            // per event.
            if (!m_listeners.contains(listener)) {
                m_listeners.add(listener);
            }
        }
    }

    /**
     * Removes a DataProviderListener.
     */
    public void removeServerDataProviderListener(EMSServerDataProviderListener listener) {
        synchronized (m_listeners) {
            m_listeners.remove(listener);
        }
    }

    public EMSServer getServer() {
        return m_server;
    }

    /**
     * Start polling.
     */
    public void start() {
        // When polling is already running, this check makes start() do nothing.
        if (!m_started && m_timer == null) {
            try {
                m_started = false;
                // Timer treats this value as milliseconds, for both the first delay and the
                // period; for example, 5000 gives a first poll after 5 seconds and one every 5
                // seconds after that.
                m_updatePeriod = m_server.getRateInterval();
                // This log line makes its own getInfo request, and its failure is handled the same
                // way as a failure of the call above.
                LOG.log(Level.FINER, "Starting polling for: " + getServer().getServerInfo().getServerName()
                        + ". Refresh interval: " + m_updatePeriod);
                m_timer = new Timer();
                m_timer.schedule(new EMSServerData(), m_updatePeriod, m_updatePeriod);
                m_started = true;
            } catch (TibjmsAdminException e) {
                // On failure, start() does not throw: the timer is not created, m_started stays
                // false, and listeners are told the server is disconnected.
                fireOnServerDisconnected();
            }
        }
    }

    /**
     * Stop polling.
     */
    public void stop() {
        if (m_started && m_timer != null) {
            // Timer.cancel prevents any further runs, but a tick already running still finishes
            // and may still fire events.
            m_timer.cancel();
            m_started = false;
        }
    }

    /**
     * Fire onServerDisconnected
     */
    protected void fireOnServerDisconnected() {
        EMSServerDataProviderEvent event = new EMSServerDataProviderEvent(this);
        Object[] listeners;
        synchronized (m_listeners) {
            // The listeners are copied under the lock, so a listener that adds or removes
            // listeners during its callback does not affect this dispatch.
            listeners = m_listeners.toArray();
        }
        for (int i = 0; i < listeners.length; i++) {
            ((EMSServerDataProviderListener) listeners[i]).onServerDisconnected(event);
        }
    }

    /**
     * Fire onMessage
     */
    protected void fireOnMessage(Message message) {
        EMSServerDataProviderEvent event = new EMSServerDataProviderEvent(this, message);
        Object[] listeners;
        synchronized (m_listeners) {
            listeners = m_listeners.toArray();
        }
        for (int i = 0; i < listeners.length; i++) {
            ((EMSServerDataProviderListener) listeners[i]).onMessage(event);
        }
    }

    /**
     * Poll an EMS server for various statistics
     *
     * @param server the server to poll
     * @return the polled data
     * @throws TibjmsAdminException if the server cannot be queried
     * @throws EMSStatisticsException if the server statistics could not be computed
     */
    public Message X_getData(EMSServer server) throws TibjmsAdminException, EMSStatisticsException {
        ServerInfo si;
        EMSStatisticsException caughtException = null;

        Message body = new DefaultMessage();
        Message svr = new DefaultMessage();
        body.add(new MessageField("time", GHDate.createDateTime()));
        body.add(new MessageField("server", svr, NativeTypes.MESSAGE.getType()));

        si = server.getServerInfo();

        try {
            // If this throws, the rest of the server fields, including "status", are skipped, but
            // the topic, queue and route sections are still polled.
            EMSDeltaStatistics deltaStatistics = new EMSDeltaStatistics(m_polledStatistics, "SERVER", si);

            // The optional backup, filter value and log file fields are added only when present,
            // so consumers must handle their absence.
            if (si.getBackupName() != null) {
                svr.add(new MessageField("backup", si.getBackupName()));
            }

            svr.add(new MessageField("cfg", si.getConfigFile()));
            svr.add(new MessageField("broker", si.getServerName()));
            svr.add(new MessageField("strt", new Date(si.getStartTime())));
            svr.add(new MessageField("state", si.getState()));
            //Up time in seconds
            svr.add(new MessageField("up", si.getUpTime() / 1000L));
            svr.add(new MessageField("url", server.getServerURL()));
            svr.add(new MessageField("hostIP", server.getIPAddress()));
            svr.add(new MessageField("ver", si.getVersionInfo().toString()));
            svr.add(new MessageField("lic", si.isEvaluation()));
            svr.add(new MessageField("maxConn", si.getMaxConnections()));
            svr.add(new MessageField("totalConn", si.getConnectionCount()));
            svr.add(new MessageField("durConn", si.getDurableCount()));
            svr.add(new MessageField("asm", si.getAsyncDBSize()));
            svr.add(new MessageField("msgDskrr", si.getDiskReadRate()));
            svr.add(new MessageField("msgDskwr", si.getDiskWriteRate()));
            svr.add(new MessageField("minAStore", si.getStoreAsyncMinimum()));
            svr.add(new MessageField("storeDir", si.getStoreDirectory()));
            svr.add(new MessageField("minStore", si.getStoreMinimum()));
            svr.add(new MessageField("minAStoreFile", si.getStoreSyncMinimum()));
            svr.add(new MessageField("syncMgrSz", si.getSyncDBSize()));
            svr.add(new MessageField("fsync", si.isFSyncEnabled()));
            svr.add(new MessageField("trunc", si.isStoreTruncateEnabled()));
            svr.add(new MessageField("filtType", si.getClientTraceFilterType()));
            if (si.getClientTraceFilterValue() != null) {
                svr.add(new MessageField("filtVal", si.getClientTraceFilterValue().toString()));
            }
            svr.add(new MessageField("traceTarg", si.getClientTraceTarget()));
            svr.add(new MessageField("hbWait", si.getFaultTolerantActivation()));
            svr.add(new MessageField("secReadFiles", si.getFaultTolerantFailoverReread()));
            svr.add(new MessageField("hbMsgLen", si.getFaultTolerantHeartbeat()));
            svr.add(new MessageField("recTimeout", si.getFaultTolerantReconnectTimeout()));
            svr.add(new MessageField("logMaxSz", si.getLogFileMaxSize()));
            if (si.getLogFileName() != null) {
                svr.add(new MessageField("logFile", si.getLogFileName()));
            }
            svr.add(new MessageField("logSz", si.getLogFileSize()));
            svr.add(new MessageField("logTrace", si.getLogTraceInfo().toString()));
            svr.add(new MessageField("conTrace", si.getConsoleTraceInfo().toString()));
            svr.add(new MessageField("maxMsgMem", si.getMaxMsgMemory()));
            svr.add(new MessageField("maxStatsMem", si.getMaxStatisticsMemory()));
            svr.add(new MessageField("msgMem", si.getMsgMem()));
            svr.add(new MessageField("msgMemPooled", si.getMsgMemPooled()));
            svr.add(new MessageField("obr", si.getOutboundBytesRate()));
            svr.add(new MessageField("ibr", si.getInboundBytesRate()));
            svr.add(new MessageField("omr", si.getOutboundMessageRate()));
            // The message counts come from deltaStatistics, while the rates beside them come
            // straight from ServerInfo.
            svr.add(new MessageField("omc", deltaStatistics.getOutboundTotalMessageCount()));
            svr.add(new MessageField("imr", si.getInboundMessageRate()));
            svr.add(new MessageField("imc", deltaStatistics.getInboundTotalMessageCount()));
            svr.add(new MessageField("pmc", si.getPendingMessageCount()));
            svr.add(new MessageField("pms", si.getPendingMessageSize()));
            svr.add(new MessageField("qc", si.getQueueCount()));
            svr.add(new MessageField("tc", si.getTopicCount()));

            // "UP" is written only when the statistics step succeeded, because the catch skips
            // this line.
            svr.add(new MessageField("status", EMSServer.SERVER_STATUS_UP));

        } catch (EMSStatisticsException ex) {
            //If a problem occured during this poll then throw the exception at the end of the poll method
            caughtException = ex;
        }

        // A TibjmsAdminException from any datasource poll leaves this method at once and discards
        // the whole body.
        Message topics = m_topicDataSource.poll(server);
        // Empty sections are left out, so the body holds only topic, queue or route fields that
        // have entries.
        if (topics.size() != 0) body.add(new MessageField("topic", topics, NativeTypes.MESSAGE.getType()));

        Message queues = m_queueDataSource.poll(server);
        if (queues.size() != 0) body.add(new MessageField("queue", queues, NativeTypes.MESSAGE.getType()));

        Message routes = m_routeDataSource.poll(server);
        if (routes.size() != 0) body.add(new MessageField("route", routes, NativeTypes.MESSAGE.getType()));

        // The topic, queue and route datasources were still polled above, but their data is thrown
        // away along with the body when the exception is rethrown.
        if (caughtException == null) {
            //Return the polled data if there was no error
            return body;

        } else {
            //...otherwise, throw the caught exception
            throw caughtException;
        }
    }


    /**
     * Timer task
     */
    private class EMSServerData extends TimerTask {
        @Override
        public void run() {
            try {
                // Getting the server name is a live request, so a failure here already counts as a
                // disconnect.
                LOG.log(Level.FINER, "Polling server: " + getServer().getServerInfo().getServerName());

                try {
                    // A successful poll reaches the listeners through fireOnMessage on the timer
                    // thread.
                    fireOnMessage(X_getData(getServer()));
                } catch (EMSStatisticsException ex) {
                    //skip this poll and log at FINER
                    LOG.log(Level.FINER, "[EMS Server: " + getServer().getServerInfo().getServerName() + "] " + ex.getMessage());
                }
            } catch (TibjmsAdminException e) {
                // Polling is stopped before listeners are told, so a listener reacting to the
                // disconnect sees the provider already stopped.
                stop();
                fireOnServerDisconnected();
            }
        }
    }
}

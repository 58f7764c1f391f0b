package com.talnoro.ghviewer.plugins.ems;

import com.tibco.tibjms.admin.ServerInfo;
import com.tibco.tibjms.admin.StatData;

/**
 * Counts for one sample, taken as the current cumulative EMS counters minus those stored from the
 * previous poll under the same name. An instance exists only if the build succeeded, so the
 * getters never return values from a rejected sample.
 */
public class EMSDeltaStatistics {

    private long m_inboundTotalMessageCount  = 0;
    private long m_outboundTotalMessageCount = 0;
    private long m_inboundTotalBytesCount = 0;
    private long m_outboundTotalBytesCount = 0;

    /**
     * Creates a new sample of delta statistics for an EMS queue statistics message
     *
     * @param statsSource
     * The storage mechanism for post-execution state
     * @param emsReportedName
     * The key used for state storage
     * @param inboundStats
     * The current inbound statistics from the EMS statistics class
     * @param outboundStats
     * The current outbound statistics from the EMS statistics class
     *
     * @throws EMSStatisticsException
     * if a sample would provide invalid results, for instance if the
     * statistics storage mechanism does not contain previous execution statistics
     *
     */
    public EMSDeltaStatistics(EMSPolledStatistics statsSource, String emsReportedName, StatData inboundStats, StatData outboundStats) throws EMSStatisticsException {
        // The queue path uses both StatData objects, with the inbound values from inboundStats and
        // the outbound values from outboundStats.
        X_build(statsSource, emsReportedName, inboundStats, outboundStats);
    }

    /**
     * The server path has message counts only, so its byte deltas are always 0.
     */
    public EMSDeltaStatistics(EMSPolledStatistics statsSource, String emsReportedName, ServerInfo serverInfo) throws EMSStatisticsException {
        X_build(statsSource, emsReportedName, serverInfo);
    }

    public long getInboundTotalBytesCount() {
        return m_inboundTotalBytesCount;
    }

    public long getInboundTotalMessageCount() {
        return m_inboundTotalMessageCount;
    }

    public long getOutboundTotalBytesCount() {
        return m_outboundTotalBytesCount;
    }

    public long getOutboundTotalMessageCount() {
        return m_outboundTotalMessageCount;
    }

    /**
     * The order of steps matters. The previous values are read first, then the current ones are
     * stored before any check. Because of this, a sample that is rejected below still becomes the
     * baseline for the next poll under this name.
     */
    private void X_build(EMSPolledStatistics statsSource,
                         String emsReportedName,
                         long currentInboundMessageCount,
                         long currentOutboundMessageCount,
                         long currentInboundBytesCount,
                         long currentOutboundBytesCount) throws EMSStatisticsException {

        // Get the last polled statistics for the named queue
        long lastPolledInboundMsgCount = statsSource.getInboundTotalMessageCount(emsReportedName);
        long lastPolledOutboundMsgCount = statsSource.getOutboundTotalMessageCount(emsReportedName);

        long lastPolledInboundBytesCount = statsSource.getInboundTotalBytesCount(emsReportedName);
        long lastPolledOutboundBytesCount = statsSource.getOutboundTotalBytesCount(emsReportedName);

        // Save the current statistics ready for next poll
        statsSource.setInboundTotalMessageCount(emsReportedName, currentInboundMessageCount);
        statsSource.setOutboundTotalMessageCount(emsReportedName, currentOutboundMessageCount);

        statsSource.setInboundTotalBytesCount(emsReportedName, currentInboundBytesCount);
        statsSource.setOutboundTotalBytesCount(emsReportedName, currentOutboundBytesCount);

        // A stored -1 means there is no previous sample for this name. The first poll therefore
        // produces no delta, and it only records the baseline.
        if( lastPolledInboundMsgCount == -1 || lastPolledOutboundMsgCount == -1 ||
            lastPolledInboundBytesCount == -1 || lastPolledOutboundBytesCount == -1 ) {
            throw new EMSStatisticsException("Calibrating statistics");
        }

        // Counter wrap is not handled - no statistics are produced for this sample
        if( lastPolledInboundMsgCount > currentInboundMessageCount ||
            lastPolledOutboundMsgCount > currentOutboundMessageCount ||
            lastPolledInboundBytesCount > currentInboundBytesCount ||
            lastPolledOutboundBytesCount > currentOutboundBytesCount) {

            // When any counter has gone down, the whole sample is rejected, not just that counter.
            // The lower values are already stored, so the next poll works from them.
            throw new EMSStatisticsException("Calibrating statistics");
        }

        // Otherwise calculate the delta statistics
        m_inboundTotalMessageCount = currentInboundMessageCount - lastPolledInboundMsgCount;
        m_outboundTotalMessageCount = currentOutboundMessageCount - lastPolledOutboundMsgCount;

        m_inboundTotalBytesCount = currentInboundBytesCount - lastPolledInboundBytesCount;
        m_outboundTotalBytesCount = currentOutboundBytesCount - lastPolledOutboundBytesCount;

    }


    private void X_build(EMSPolledStatistics statistics, String emsReportedName, ServerInfo serverInfo) throws EMSStatisticsException {

        long currentInboundMessageCount = serverInfo.getInboundMessageCount();
        long currentOutboundMessageCount = serverInfo.getOutboundMessageCount();

        //Bytes does not exist on connection statistic object
        long currentInboundBytesCount = 0;
        // The stored bytes are always 0 here after the first poll, so each later byte delta is 0 -
        // 0 = 0.
        long currentOutboundBytesCount = 0;

        X_build(statistics, emsReportedName, currentInboundMessageCount, currentOutboundMessageCount,
                                             currentInboundBytesCount, currentOutboundBytesCount);
    }

    private void X_build(EMSPolledStatistics statistics, String emsReportedName, StatData input, StatData output) throws EMSStatisticsException {

        // Both StatData arguments must be non-null.
        long currentInboundMessageCount = input.getTotalMessages();
        long currentOutboundMessageCount = output.getTotalMessages();

        long currentInboundBytesCount = input.getTotalBytes();
        long currentOutboundBytesCount = output.getTotalBytes();

        X_build(statistics, emsReportedName, currentInboundMessageCount, currentOutboundMessageCount,
                                             currentInboundBytesCount, currentOutboundBytesCount);
    }
}

/*
 * Stores the last polled inbound and outbound message and byte totals, keyed by EMS-reported name.
 * EMSDeltaStatistics reads all four totals before overwriting them, and treats a value of -1 as
 * meaning there is no previous sample.
 */
package com.talnoro.ghviewer.plugins.ems;

public interface EMSPolledStatistics {
    public void clear();

    public long getInboundTotalMessageCount(String emsReportedName);

    public long getOutboundTotalMessageCount(String emsReportedName);

    public void setInboundTotalMessageCount(String emsReportedName, long lastRecord);

    public void setOutboundTotalMessageCount(String emsReportedName, long lastRecord);

    public long getInboundTotalBytesCount(String emsReportedName);

    public long getOutboundTotalBytesCount(String emsReportedName);

    public void setInboundTotalBytesCount(String emsReportedName, long lastRecord);

    public void setOutboundTotalBytesCount(String emsReportedName, long lastRecord);

}

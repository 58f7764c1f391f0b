/*
 * Describes one reading of a link between two routers: each end's host name, IP, router name,
 * service and HTTP port, the two networks, a neighbour set, and inbound and outbound traffic
 * figures.
 */
package com.talnoro.ghviewer.plugins.rvrd;

import java.util.Set;

public interface IRVRDData {

    public String getFromHostName();

    public String getFromHostIP();

    public String getFromRouterName();

    public int getFromRouterService();

    public int getFromHTTPPort();

    public String getToHostName();

    public String getToHostIP();

    public String getToRouterName();

    public int getToRouterService();

    public int getToHTTPPort();

    public String getFromNetwork();

    public String getToNetwork();

    public Set<String> getNeigbours();

    public long getInboundMsgs();

    public long getInboundBytes();

    /**
     * Per-second rates and compression ratios are float, running totals are long, and compressed
     * byte counts are double.
     */
    public float getInboundBytesSec();

    public double getInboundCompressedBytes();

    public float getInboundCompressedRatio();

    public long getOutboundMsgs();

    public long getOutboundBytes();

    public float getOutboundBytesSec();

    public double getOutboundCompressedBytes();

    public float getOutboundCompressedRatio();

}

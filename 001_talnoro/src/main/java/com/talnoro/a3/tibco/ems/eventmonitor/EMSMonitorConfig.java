/*
 * Holds the transport and destination settings for an EMS monitor, read from a Config on
 * construction and written back by saveState under the name "EMSMonitorConfig"; the setters change
 * only the in-memory values until saveState is called.
 */
package com.talnoro.a3.tibco.ems.eventmonitor;

import com.talnoro.config.Config;

public class EMSMonitorConfig {
    private final String CONFIG_NAME = "EMSMonitorConfig";

    private final String TRANSPORT = "transport";
    private final String DESTINATION = "destination";
    private String m_transport;
    private String m_destination;

    public EMSMonitorConfig(Config config) {
        // An empty string is passed as the default for an absent key.
        m_transport = config.getString(TRANSPORT, "");
        m_destination = config.getString(DESTINATION, "");
    }

    public void saveState(Config config) {
        config.setName(CONFIG_NAME);
        config.set(TRANSPORT, m_transport);
        config.set(DESTINATION, m_destination);
    }

    public String getTransport() {
        return m_transport;
    }

    public void setTransport(String transport) {
        m_transport = transport;
    }

    public String getDestination() {
        return m_destination;
    }

    public void setDestination(String destination) {
        m_destination = destination;
    }
}

package com.talnoro.ghviewer.plugins.ems;

import com.talnoro.a3.a3core.Message;

/**
 * Data Provider Event for an EMS server.
 */
public class EMSServerDataProviderEvent {
    /**
     * This is null for disconnect events, which carry no data.
     */
    private final Message m_data;
    private final EMSServerDataProvider m_serverDataProvider;

    /**
     * Create an instance of this class.
     */
    public EMSServerDataProviderEvent(EMSServerDataProvider serverDataProvider, Message data) {
        m_data = data;
        m_serverDataProvider = serverDataProvider;
    }

    /**
     * Create an instance of this class.
     */
    public EMSServerDataProviderEvent(EMSServerDataProvider serverDataProvider) {
        this(serverDataProvider, null);
    }

    /**
     * Get the data message.
     */
    public Message getData() {
        return m_data;
    }

    public EMSServerDataProvider getServerDataProvider() {
        return m_serverDataProvider;
    }

    /**
     * This delegates to the provider, so the event must have been created with a non-null
     * provider.
     */
    public EMSServer getServer() {
        return m_serverDataProvider.getServer();
    }

}

package com.talnoro.ghviewer.plugins.ems;

/**
 * Event service for an EMS server.
 */
public interface EMSServerDataProviderListener {
    /**
     * Callback for a new EMS data poll message.
     */
    void onMessage(EMSServerDataProviderEvent event);

    /**
     * Callback for indicating that the EMS server has disconnected.
     */
    void onServerDisconnected(EMSServerDataProviderEvent event);

}

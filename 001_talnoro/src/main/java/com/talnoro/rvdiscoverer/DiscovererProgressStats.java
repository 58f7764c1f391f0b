package com.talnoro.rvdiscoverer;

/**
 * Interfarce that provides callback to the gui interface components
 * so that the discoverer can send UI requests to update the progress
 * of the discovery process.
 *
 */
public interface DiscovererProgressStats {
	
	/**
	 * Call back method for defining the discovered RV service and
	 * the associated RVD that it is running on.
	 * 
     * @param svc	The RV service discovered
     * @param rvd	The associated RV daemon that the service is
     * 				running on.
     * @param isLocalhost	Whether the daemon runs on the local host
     */
	void discoveredService(ServiceDesc svc, Rvd rvd, boolean isLocalhost);

    
    /**
     * Receive and update with the progress stats of the current discoverer
     * process.
     * 
     * @param estCompTime       The estimated time remaining to complete the process
     * @param elaspeTime        The total elapsed time
     * @param totalFailedHosts  The total number of hosts that could not be contact
     * @param totalFailedServiecs   The total number of services that we could not attached to
     * @param discoveredHosts   The number of running hosts that have been discovered
     * @param discoveredServices   The number of services that have been listed from the daemon scraping phase
     * @param activeListeners   The number of active listeners
     * @param pendingServices   The number of services pending for listengin on
     * @param totalHosts        The number of distinct host machines
     */
    void updatedProgessStats(
    		long estCompTime, 
    		long elaspeTime,
            int totalFailedHosts,
            int totalFailedServiecs,
            int discoveredHosts,
            int discoveredServices,
            int activeListeners, 
            int pendingServices,
            int totalHosts);
    
    /**
     * General messaging
     * @param msg
     * @param isError
     */
    void onMsg(String msg, boolean isError);
    
    
}

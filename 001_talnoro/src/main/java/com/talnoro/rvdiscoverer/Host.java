package com.talnoro.rvdiscoverer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Simple container class used to group together the multicast address,
 * services and rvds for a particular host machine.
 * 
 *
 */
public class Host {

    private String m_hostname;
    private String m_hostip;

    /**
     * The list itself is returned by getAllRvds, so changes made by callers show up here.
     */
    private ArrayList m_rvdList = new ArrayList();
    private LinkedList<ServiceDesc> m_rvdServiceQueue = new LinkedList<ServiceDesc>();
    private LinkedList<ServiceDesc> m_rvdServiceActive = new LinkedList<ServiceDesc>();
    
    /**
     * Create a new instance of a host machine object.
     * 
     * @param hName
     * @param hIP
     */
    public Host(String hName, String hIP) {
        m_hostname = hName;
        m_hostip   = hIP;
    }

    /**
     * Queue a service.
     * 
     * @param svc
     */
    public void queueService(ServiceDesc svc) {
        synchronized (m_rvdServiceQueue) {
            m_rvdServiceQueue.add(svc);
        }
    }

    /**
     * Return the name of the machine
     * 
     * @return
     */
    public String getHostName() {
        return m_hostname;
    }
    
    /**
     * Return the IP address of the machine host.
     * 
     * @return
     */
    public String getHostIPAddress() {
        return m_hostip;
    }

    /**
     * Add an RVD running on this machine.
     * 
     * @param rvd
     */
    public void addRvd(Rvd rvd) {
        m_rvdList.add(rvd);
    }

    /**
     * Return a collection of this machine's RVDs.
     * @return
     */
    public Collection getAllRvds() {
        return m_rvdList;
    }
    
    /**
     * Determine how many of the listeners are still active and then remove from the
     * active queue those that have expired.
     * 
     * @param currentTime	The current time to compare the listener expiry times
     * 						to.
     * @return				The number of actively running listeners
     */
    public int checkActiveListeners(long currentTime) {
    	int totalActive = 0;
    	
    	synchronized(m_rvdServiceActive) {
			Iterator<ServiceDesc> itr = m_rvdServiceActive.iterator();
			
			while (itr.hasNext()) {
				ServiceDesc svc = (ServiceDesc)itr.next();
				
				// A false result removes the service from the active list for good. It is not
				// re-queued.
				if (svc.checkListener(currentTime)) {
					totalActive++;
				} else {
					// service listener has expired. remve from the list
					itr.remove();
				}
			}
		}
    	
    	return totalActive;
    }

    
    /**
     * Take a listener off of the pending servives list and attempt to create
     * a listener for it. If sucessful, it is then added to the active service queue.
     * 
     * @param currentTime	The current time to track to get expiry time of the listener
     * @param maxAllowed	The maximum number of additional listeners allowed to be created
     * @return				The number of listeners started
     */
    public int startPendingListeners(long currentTime, int maxAllowed) {
    	
    	int numStarted = 0;
    	
    	// here we check, if we have the number of active listenres that we need to process
    	// otherwise, no point doing this.
    	if (m_rvdServiceActive.size() >= maxAllowed){
    		return numStarted;
    	}
    	
    	
    	// Lock order is the queue monitor, then the active-list monitor.
    	synchronized (m_rvdServiceQueue) {
		
    		// Start as many listeners as possible until we hit the maxAllowed to create.
			// All processed listeners set for creation are removed from the services pending queue.
			Iterator<ServiceDesc> itr = m_rvdServiceQueue.iterator();
			
			while (maxAllowed > 0 && itr.hasNext()) {
				ServiceDesc svc = (ServiceDesc)itr.next();
				
				// attempt to start a new pending listener
				if (svc.createListener(currentTime)) {
					numStarted++;
					maxAllowed--;
				
					synchronized(m_rvdServiceActive) {
						m_rvdServiceActive.add(svc);
					}
				}
				
				// remove from the queue whether or not the create was successful coz
				// if it fails then it doesn't make sense to try again	
				itr.remove();
			}
		}
    	
    	return numStarted;
    }

    
    /**
     * 
     * @return true if any listeners are active for this host
     */
    public boolean hasActiveListeners() {
    	if (m_rvdServiceActive.size() > 0) return true;
    	
    	return false;
    }

    /**
     * Number of services pending active listeners
     * @return
     */
    public long getServicesPending() {
    	return m_rvdServiceQueue.size();
    }
    
    public String toString() {
        return m_hostname + ":" + m_hostip;
    }

}

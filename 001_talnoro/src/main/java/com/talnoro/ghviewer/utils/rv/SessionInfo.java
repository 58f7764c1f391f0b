/*
 * Holds the id, service, network and daemon of an RV session as immutable values. The constructor
 * turns a null or empty service into "7500" and a null network or daemon into "". The getReal
 * accessors turn empty strings back into null. Equality compares all four fields, and the hash is
 * taken from the formatted toString text.
 */
package com.talnoro.ghviewer.utils.rv;

import com.talnoro.tibco.nls.GHMessages;

import java.text.MessageFormat;

public class SessionInfo {
    
    private final String m_id;
    private final String m_service;
    private final String m_network;
    private final String m_daemon;
    
    public SessionInfo(String id, String service, String network, String daemon) {
        this.m_id = id;
        // Since a null or empty service is replaced, m_service is never empty, and getRealService
        // always returns the stored value.
        this.m_service = ("".equals(service) || service == null) ? "7500" : service;
        this.m_network = ("".equals(network) || network == null) ? "" : network;
        this.m_daemon = ("".equals(daemon) || daemon == null) ? "" : daemon;
        
    }
    
    public String getId() {
        return m_id;
    }
    
    public String getService() {
        return m_service;
    }
    
    public String getNetwork() {
        return m_network;
    }

    public String getDaemon() {
        return m_daemon;
    }
    
    /**
     * Returns null if the service is empty, otherwise returns the service
     */
    public String getRealService() {
        if (m_service.length() == 0) return null;
        else return m_service;
    }
    
    /**
     * Returns null if the network is empty, otherwise returns the network
     */
    public String getRealNetwork() {
        if (m_network.length() == 0) return null;
        else return m_network;
    }
    
    /**
     * Returns null if the daemon is empty, otherwise returns the daemon
     */
    public String getRealDaemon() {
        if (m_daemon.length() == 0) return null;
        else return m_daemon;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        try {
            // An object of another type fails the cast and is reported as unequal; an instance of
            // a subclass passes the cast and is compared field by field.
            SessionInfo c = (SessionInfo) obj;
            if ( !m_id.equals(c.m_id) || !m_service.equals(c.m_service) || !m_network.equals(c.m_network) || !m_daemon.equals(c.m_daemon) ) return false;
            return true;
        }
        catch (ClassCastException e) {
            return false;
        }
    }
    
    @Override
    public int hashCode() {
        // Equal objects have identical fields, so their formatted text and therefore their hashes
        // match.
        return this.toString().hashCode();
    }
    
    @Override
    public String toString() {
        return MessageFormat.format(GHMessages.SessionInfo_sessionInfo, m_id, m_service, m_network, m_daemon);
    }
}

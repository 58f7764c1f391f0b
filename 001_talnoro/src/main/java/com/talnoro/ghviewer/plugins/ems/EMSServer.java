/*
 * Holds the URL, IP and credentials for one EMS server and forwards queries to a TibjmsAdmin
 * connection built from them. The connection field starts null and is only set by connect(), so
 * the topic, queue, route and server-info calls need connect() to have succeeded first. Both
 * rate-interval getters fetch a fresh ServerInfo on each call.
 */
package com.talnoro.ghviewer.plugins.ems;

import com.tibco.tibjms.admin.QueueInfo;
import com.tibco.tibjms.admin.RouteInfo;
import com.tibco.tibjms.admin.ServerInfo;
import com.tibco.tibjms.admin.TibjmsAdmin;
import com.tibco.tibjms.admin.TibjmsAdminException;
import com.tibco.tibjms.admin.TopicInfo;

public class EMSServer {
    public static final String SERVER_STATUS_DOWN = "DOWN";
    public static final String SERVER_STATUS_UP = "UP";

    /**
     * Stays null until connect() succeeds; each reconnect replaces it.
     */
    private TibjmsAdmin m_ems = null;
    private String m_url = null;
    private String m_ip = null;
    private String m_username = "";
    private String m_password = "";

    public EMSServer(String url, String ip, String username, String password) {
        m_url = url;
        m_ip = ip;
        m_username = username;
        m_password = password;
    }

    public void connect() throws TibjmsAdminException {
        // Each call opens a new admin connection; the previous one is closed first.
        if (m_ems != null) {
            try {
                m_ems.close();
            } catch (TibjmsAdminException e) {
                // the old connection is dropped anyway
            }
        }
        // If this constructor throws, the field keeps the old, already-closed connection.
        m_ems = new TibjmsAdmin(getServerURL(), getUsername(), getPassword());
    }

    public String getIPAddress() {
        return m_ip;
    }

    public String getServerURL() throws TibjmsAdminException {
        return m_url;
    }

    public String getUsername() {
        return m_username;
    }

    public String getPassword() {
        return m_password;
    }

    public TopicInfo[] getTopics() throws TibjmsAdminException {
        return m_ems.getTopics();
    }

    public QueueInfo[] getQueues() throws TibjmsAdminException {
        return m_ems.getQueues();
    }

    public ServerInfo getServerInfo() throws TibjmsAdminException {
        return m_ems.getInfo();
    }

    public RouteInfo[] getRoutes() throws TibjmsAdminException {
        return m_ems.getRoutes();
    }

    /**
     * Each call makes its own getInfo request to the server.
     */
    public long getServerRateInterval() throws TibjmsAdminException {
        return getServerInfo().getServerRateInterval();
    }

    public long getRateInterval() throws TibjmsAdminException {
        return getServerInfo().getRateInterval();
    }

    /**
     * Provide a friendly string: the server URL.
     *
     * @see Object#toString()
     */
    @Override
    public String toString() {
        // Returns the URL as given to the constructor, which may be null.
        return m_url;
    }
}

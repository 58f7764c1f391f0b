package com.talnoro.ghviewer.plugins.ems;

import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.utils.HostnameResolver;

/**
 * Configuration object storing various pieces of information relating to an EMS
 * Server.
 */
public class EMSServerConfiguration {

    public static final String URL = "url";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";

    public static final String DEFAULT_USERNAME = "admin";

    private final String m_url;
    private final String m_username;
    private final String m_password;
    private final String m_ip;
    private final Config m_config;

    public EMSServerConfiguration(Config config)
            throws ConfigException {
        m_config = config;
        m_url = config.getString(URL);
        // The username is read from "username", then from "user", and defaults to "admin" when
        // neither key is set.
        m_username = config.getString(USERNAME, config.getString("user", DEFAULT_USERNAME));
        m_password = config.getString(PASSWORD, "");
        // The host is resolved here, so a bad URL or an unknown host makes construction fail with
        // ConfigException.
        m_ip = resolveIPAddress(m_url);
    }

    public String getPassword() {
        return m_password;
    }

    public String getUsername() {
        return m_username;
    }

    public String getIPAddress() {
        return m_ip;
    }

    public String getUrl() {
        return m_url;
    }

    /**
     * Resolve the given URL host address to its IP address.
     *
     * @param url the server URL
     * @return The IP address.
     * @throws ConfigException if the URL is invalid or the host cannot be resolved
     */
    private String resolveIPAddress(String url)
            throws ConfigException {
        String host = null;
        int finalSlash = m_url.indexOf('/') + 1;
        // A URL with no '/' at all leaves finalSlash at 0 and is rejected.
        if (finalSlash != 0) {
            int nextColon = m_url.indexOf(':', finalSlash);
            if (finalSlash > nextColon)
                host = m_url.substring(finalSlash + 1);
            else
                host = m_url.substring(finalSlash + 1, nextColon);
            String ip = HostnameResolver.getInstance().resolveIPAddress(host);
            if (ip == null)
                throw new ConfigException("Failed to resolve the IP address for host: " + host);
            return ip;
        } else
            throw new ConfigException("The specified URL (" + m_url + ") in the EMS Datasource Config is not valid");
    }

    /**
     * The Config passed to the constructor is returned as is, not rebuilt from the fields.
     */
    public Config saveState() {
        return m_config;
    }

}

package com.talnoro.a3.tibco.aeutils;

import com.talnoro.a3.a3core.TransportSettings;
import com.talnoro.a3.tibco.rvutils.AbstractRVTransport;
import com.talnoro.config.Config;
import com.talnoro.tibco.nls.GHMessages;

/**
 * A utility class to store the information associated with an RVSubscriber
 * transport.
 *
 */
public class RVSubscriberTransportSettings implements TransportSettings {
    /**
     * Filled once by the constructor; toString only returns this summary.
     */
    private String m_settings = ""; //$NON-NLS-1$

    /**
     * Creates transport settings for an RVSubscriberTransport.
     * @param cfg the subscriber configuration
     * @param trans the transport settings.
     */
    public RVSubscriberTransportSettings(Config cfg, AbstractRVTransport trans) {
        // The subject comes from the subscriber configuration and falls back to a literal "N/A",
        // unlike the publisher's localised text.
        String subject = cfg.getString("subject", "N/A"); //$NON-NLS-1$ //$NON-NLS-2$

        String service = trans.getService();
        String network = trans.getNetwork();
        String daemon = trans.getDaemon();

        StringBuffer sb = new StringBuffer();
        sb.append(GHMessages.RVSubscriberTransportSettings_subject + subject); 
        // Each transport parameter is optional and is appended only when set, after the subject.
        if (service != null)
            sb.append(GHMessages.RVSubscriberTransportSettings_service + service); 
        if (network != null)
            sb.append(GHMessages.RVSubscriberTransportSettings_network + network); 
        if (daemon != null)
            sb.append(GHMessages.RVSubscriberTransportSettings_daemon + daemon); 
        m_settings = sb.toString();
    }

    /**
     * Returns the settings
     * @return the transport settings
     */
    @Override
    public String toString() {
        return m_settings;
    }

}

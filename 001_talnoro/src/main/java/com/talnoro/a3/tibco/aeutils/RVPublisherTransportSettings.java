package com.talnoro.a3.tibco.aeutils;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.TransportSettings;
import com.talnoro.a3.tibco.rvutils.AbstractRVTransport;
import com.talnoro.tibco.nls.GHMessages;

/**
 * A utility class to store the information associated with an RVPublisher
 * transport.
 *
 */
public class RVPublisherTransportSettings implements TransportSettings {

    /**
     * Filled once by the constructor; toString only returns this summary.
     */
    private String m_settings = ""; //$NON-NLS-1$

    /**
     * Creates transport settings for an RV publisher sender.
     * @param msg the message being sent
     * @param trans the transport settings.
     */
    public RVPublisherTransportSettings(A3Message msg, AbstractRVTransport trans) {
        String subject = GHMessages.RVPublisherTransportSettings_na;
        // The subject is the value of the first header field, whatever its name. The localised
        // "n/a" text stays only when that entry is null.
        MessageField mf = (MessageField) msg.getHeader().get(0);

        if (mf != null) {
            subject = mf.getValue().toString();
        }

        String service = trans.getService();
        String network = trans.getNetwork();
        String daemon = trans.getDaemon();

        StringBuffer sb = new StringBuffer();
        sb.append(GHMessages.RVPublisherTransportSettings_subject + subject); 
        // Service, network and daemon are appended only when set, so the summary always starts
        // with the subject.
        if (service != null)
            sb.append(GHMessages.RVPublisherTransportSettings_service + service); 
        if (network != null)
            sb.append(GHMessages.RVPublisherTransportSettings_network + network); 
        if (daemon != null)
            sb.append(GHMessages.RVPublisherTransportSettings_daemon + daemon); 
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

package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.jms.utils.DynamicJMSMessageDecompiler;
import com.talnoro.config.Config;
import com.talnoro.tibco.nls.GHMessages;

/**
 * This template represents the TIBCO ENTERPRISE MESSAGE
 * SERVICE transport type.
 */
public class EMSDestinationTransportTemplate extends EMSTransportTemplate {
    
    @Override
    public boolean isSupported(TransportTemplate.Feature feature) {
        // DURABLE is answered here, and every other feature is left to EMSTransportTemplate.
        if (feature == TransportTemplate.Feature.DURABLE) {
            return true;
        }
        return super.isSupported(feature);
    }

    @Override
    protected Transport createTransport(Config config) {
        boolean isWatch = false;
        // isWatch is true only if the WATCH constant equals the literal "watchParticipate"; no
        // config value is consulted.
        if("watchParticipate".equals(EMSConstants.WATCH)){
            isWatch = true;
        }

        EMSDestinationTransport t = new EMSDestinationTransport(config);
        DynamicJMSMessageDecompiler d = new DynamicJMSMessageDecompiler(t.getJMSResourceFactory(), t);
        t.setJMSDecompiler(isWatch ? new EMSWatchMessageDecompiler(d) : d );

        return t;
    }

    @Override
    public String getName() {
        return "TIBCO EMS";
    }

    @Override
    public String getTransportDescription() {
        return GHMessages.EMSDestinationTransportTemplate_configTibcoEntMsgServiceAccessDesti;
    }

    @Override
    public String getPhysicalName(){
        return GHMessages.EMSDestinationTransportTemplate_tibcoEmsBroker;
    }

    @Override
    public String getPhysicalNameNewText() {
        return GHMessages.EMSDestinationTransportTemplate_tibcoEmsBrokerNewText;
    }

    @Override
    public String getLogicalName() {
        return GHMessages.EMSDestinationTransportTemplate_tibcoEmsDomain;
    }

    @Override
    public String getLogicalNameNewText() {
        return GHMessages.EMSDestinationTransportTemplate_tibcoEmsDomainNewText;
    }

    @Override
    public String getLogicalTransportDescription() {
        return GHMessages.EMSDestinationTransportTemplate_3;
    }

}

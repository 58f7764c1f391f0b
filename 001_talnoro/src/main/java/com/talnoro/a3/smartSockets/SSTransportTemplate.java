/*
 * Describes the SmartSockets transport to the framework through fixed display texts from
 * GHMessages, the TipcMsg compiled type, its supported features and a factory that builds an
 * SSTransport from a Config. It also copies the "Subject" value between publish messages and
 * subscribe or monitor configurations before handing over to the base template's own mapping.
 */
package com.talnoro.a3.smartSockets;

import com.talnoro.a3.a3core.BaseTransportTemplate;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportSettings;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.config.Config;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.throwable.GHException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Basic a3 tranport template for SmartSockets.
 *
 */
public class SSTransportTemplate extends BaseTransportTemplate
{
    @Override
    public Iterator<String> getCompiledType()  {
        ArrayList<String> compiledTypes = new ArrayList<>();
        // Only one compiled type is reported, matching the TipcMsg that SSTransport's publish and
        // sendReply cast compiled messages to.
        compiledTypes.add("com.smartsockets.TipcMsg");  
        return compiledTypes.iterator();
    }

    public String getName() {
        return "TIBCO SmartSockets";
    }
    
    @Override
    public String getIconURL() {
    	return "com/talnoro/tibco/bw/images/16x16_tibcosmartsockets.png";
    }

    @Override
    public String getTransportDescription() {
        return GHMessages.SSTransportTemplate_configSmartSocketConnDescript;
    }

    @Override
    public String getPhysicalName() {
        return GHMessages.SSTransportTemplate_tibcoSSocketConnBroker;
    }

    @Override
    public String getPhysicalNameNewText() {
        return GHMessages.SSTransportTemplate_tibcoSSocketConnBrokerNewText;
    }

    @Override
    public String getLogicalName() {
        return GHMessages.SSTransportTemplate_tibcoSSocketCloud;
    }

    @Override
    public String getLogicalNameNewText() {
        return GHMessages.SSTransportTemplate_tibcoSSocketCloudNewText;
    }

    @Override
    public String getLogicalTransportDescription() {
        return GHMessages.SSTransportTemplate_connToTibcoSSocket;
        
    }

    @Override
    public boolean isSupported(TransportTemplate.Feature feature) {
        // SERVER, CONSUMER, PRODUCER and PUBLISH_TO_DOCKER fall through to true; any other
        // feature, including ones added to the enum later, reports false.
        switch (feature) {
        case SERVER:
        case CONSUMER:
        case PRODUCER:
        case PUBLISH_TO_DOCKER:
            return true;
        default:
            return false;
        }
    }

    @Override
    public String getTransportSchema() {
        return null;
    }

    @Override
    public String getShortDescription(Config config)
    {
        return getLongDescription(config);
    }

    /**
     * Creates a concise description of the transport implementation based on the
     * supplied configuration.
     * 
     * @param config
     *            the configuration that details how the transport is to be
     *            constructed
     * @return The description of the transport.
     */
    @Override
    public String getLongDescription(Config config) {
        // A new SSConfig is built from the supplied config on each call and asked for its
        // description; no transport is created.
        return new SSConfig(config).getDescription();
    }

    @Override
    public Transport create(Config config) throws GHException {
        return new SSTransport(config);
    }
    
    @Override
    public TransportSettings getSettings(final TransportTemplate.Feature feature, final Object parent, final Transport transport) {
        // Only toString is overridden, giving a fixed display label whatever feature, parent or
        // transport is passed in.
        return new TransportSettings() {
            @Override
            public String toString() {
                return GHMessages.SSTransportTemplate_tibcoSSocket;
            }
        };
    }

    @Override
    public void mapPubToSub(Message msg, Config config)
    {
        // Subject is copied only when the field exists and has a value, so a message whose Subject
        // holds "orders" sets config "Subject" to "orders".
        MessageField dp = msg.getChild("Subject");
        if (dp != null && dp.getValue() != null) {
            config.set("Subject", String.valueOf((Object) dp.getValue()));
        }
        super.mapPubToSub(msg, config);
    }
    
    @Override
    public void mapSubToPub(Config config, Message msg)
    {
        // A config without a Subject yields an empty-string field, so the message always gains a
        // Subject child.
        msg.add(new MessageField("Subject", config.getString("Subject", "")));
        super.mapSubToPub(config, msg);
    }
    
	@Override
    public void mapPubToMonitor(Message msg, Config config)
	{
		// Monitoring reuses the subscribe mapping, so a monitor config receives the publish
		// message's Subject.
		mapPubToSub(msg, config);
	}
}

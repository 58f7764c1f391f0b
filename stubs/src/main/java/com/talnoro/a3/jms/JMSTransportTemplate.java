/**
 * Stand-in for the host tool's base of JMS transport templates: a transport made by createTransport, consumers,
 * producers and request/reply supported, a description from the connection settings (the direct broker URL when the
 * directConnection child is active, else the JNDI provider URL and connection factory name), and the destination
 * mapped between a publisher's header (its fields, or those of its jmsHeaderFields message) and a subscriber's
 * settings.
 */
package com.talnoro.a3.jms;

import com.talnoro.a3.a3core.BaseTransportTemplate;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportSettings;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.jms.utils.JMSConfigSettings;
import com.talnoro.config.Config;
import com.talnoro.utils.throwable.GHException;

public abstract class JMSTransportTemplate extends BaseTransportTemplate implements TransportTemplate.TransportMapperUtils {

	protected abstract Transport createTransport(Config config);

	@Override
	public Transport create(Config config) throws GHException {
		return createTransport(config);
	}

	@Override
	public boolean isSupported(Feature feature) {
		return feature == Feature.CONSUMER || feature == Feature.PRODUCER || feature == Feature.REQUEST_REPLY;
	}

	@Override
	public String getTransportSchema() {
		return null;
	}

	/** A consumer's settings (its Config) are shown as its destination; a producer's as its header. */
	@Override
	public TransportSettings getSettings(Feature feature, final Object settings, Transport transport) {
		return new TransportSettings() {
			@Override
			public String toString() {
				return settings instanceof Config ? new JMSConfigSettings((Config) settings).getDestinationName() : String.valueOf(settings);
			}
		};
	}

	@Override
	public String getShortDescription(Config config) {
		return getConnectionSpecificLongDescription(config);
	}

	public String getConnectionSpecificLongDescription(Config config) {
		Config direct = config.getChild("directConnection");
		if (direct != null && direct.getBoolean("active", false)) {
			return getName() + " " + direct.getString("brokerURL", "");
		}
		return getName() + " " + config.getString("url", "") + " (" + config.getString("cf", "") + ")";
	}

	@Override
	public void mapPubToSub(Message publishSettings, Config subscriberSettings) {
		MessageField headerFields = publishSettings.get("jmsHeaderFields");
		for (String key : new String[] {JMSConfigSettings.DESTINATION, JMSConfigSettings.DESTINATION_TYPE}) {
			MessageField field = publishSettings.get(key);
			if (field == null && headerFields != null && headerFields.getValue() instanceof Message) {
				field = headerFields.getMessageValue().get(key);
			}
			if (field != null && field.getValue() != null) {
				subscriberSettings.set(key, field.getValue().toString());
			}
		}
	}

	@Override
	public void mapSubToPub(Config subscriberSettings, Message publishSettings) {
		for (String key : new String[] {JMSConfigSettings.DESTINATION, JMSConfigSettings.DESTINATION_TYPE}) {
			String value = subscriberSettings.getString(key);
			if (value != null) {
				MessageField field = publishSettings.get(key);
				if (field != null) {
					field.setValue(value);
				} else {
					publishSettings.add(new MessageField(key, value));
				}
			}
		}
	}
}

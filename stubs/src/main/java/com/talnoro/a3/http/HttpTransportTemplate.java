package com.talnoro.a3.http;

import java.util.Collections;
import java.util.Iterator;

import com.talnoro.a3.a3core.BaseTransportTemplate;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportSettings;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.config.Config;
import com.talnoro.utils.throwable.GHException;

/**
 * Stand-in for the host tool's HTTP transport template: it names and describes HTTP transports
 * (settings httpHost and httpPort) and maps a request header to a stub's settings and back (a
 * header field becomes a value of the same name, a nested message a child config; back, the URL
 * and Method). The plain host makes no HTTP transports itself.
 */
public class HttpTransportTemplate extends BaseTransportTemplate implements TransportTemplate.TransportMapperUtils {

	@Override
	public String getName() {
		return "HTTP";
	}

	@Override
	public String getIconURL() {
		return null;
	}

	@Override
	public String getTransportDescription() {
		return "HTTP transport";
	}

	@Override
	public String getPhysicalName() {
		return "HTTP Server";
	}

	@Override
	public String getPhysicalNameNewText() {
		return "New HTTP Server";
	}

	@Override
	public String getLogicalName() {
		return "HTTP Connection";
	}

	@Override
	public String getLogicalNameNewText() {
		return "New HTTP Connection";
	}

	@Override
	public String getLogicalTransportDescription() {
		return "A connection to an HTTP server";
	}

	@Override
	public boolean isSupported(Feature feature) {
		return feature == Feature.REQUEST_REPLY || feature == Feature.PRODUCER || feature == Feature.CONSUMER;
	}

	@Override
	public Iterator<String> getCompiledType() {
		return Collections.singletonList("http").iterator();
	}

	@Override
	public Transport create(Config config) throws GHException {
		throw new GHException("The plain host makes no HTTP transports");
	}

	@Override
	public String getTransportSchema() {
		return null;
	}

	@Override
	public TransportSettings getSettings(Feature feature, Object settings, Transport transport) {
		return null;
	}

	/** host:port */
	@Override
	public String getShortDescription(Config config) {
		return config.getString("httpHost", "") + ":" + config.getString("httpPort", "");
	}

	@Override
	public String getLongDescription(Config config) {
		return "HTTP server " + getShortDescription(config);
	}

	@Override
	public void mapPubToSub(Message publishSettings, Config subscriberSettings) {
		for (MessageField field : publishSettings) {
			if (field.getValue() instanceof Message) {
				Config child = subscriberSettings.createNew(field.getName());
				mapPubToSub(field.getMessageValue(), child);
				subscriberSettings.addChild(child);
			} else if (field.getValue() != null) {
				subscriberSettings.set(field.getName(), field.getValue());
			}
		}
	}

	@Override
	public void mapSubToPub(Config subscriberSettings, Message publishSettings) {
		for (String name : new String[] { "URL", "Method" }) {
			if (subscriberSettings.getString(name) != null) {
				publishSettings.add(new MessageField(name, subscriberSettings.getString(name)));
			}
		}
	}
}

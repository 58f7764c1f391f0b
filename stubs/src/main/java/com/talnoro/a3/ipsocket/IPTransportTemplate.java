package com.talnoro.a3.ipsocket;

import java.util.Collections;
import java.util.Iterator;

import com.talnoro.a3.a3core.BaseTransportTemplate;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportSettings;
import com.talnoro.config.Config;
import com.talnoro.utils.throwable.GHException;

/**
 * Stand-in for the host tool's TCP/IP socket transport template: it names and describes socket
 * transports (settings hostName, port, protocol and connection role). The plain host makes no
 * socket transports itself; publisher and subscriber settings carry no fields to map.
 */
public class IPTransportTemplate extends BaseTransportTemplate {

	@Override
	public String getName() {
		return "TCP/IP";
	}

	@Override
	public String getIconURL() {
		return null;
	}

	@Override
	public String getTransportDescription() {
		return "TCP/IP socket transport";
	}

	@Override
	public String getPhysicalName() {
		return "TCP/IP Server";
	}

	@Override
	public String getPhysicalNameNewText() {
		return "New TCP/IP Server";
	}

	@Override
	public String getLogicalName() {
		return "TCP/IP Connection";
	}

	@Override
	public String getLogicalNameNewText() {
		return "New TCP/IP Connection";
	}

	@Override
	public String getLogicalTransportDescription() {
		return "A connection to a TCP/IP socket";
	}

	@Override
	public boolean isSupported(Feature feature) {
		return feature == Feature.PRODUCER || feature == Feature.CONSUMER;
	}

	@Override
	public Iterator<String> getCompiledType() {
		return Collections.singletonList("ipsocket").iterator();
	}

	@Override
	public Transport create(Config config) throws GHException {
		throw new GHException("The plain host makes no TCP/IP transports");
	}

	@Override
	public String getTransportSchema() {
		return null;
	}

	@Override
	public TransportSettings getSettings(Feature feature, Object settings, Transport transport) {
		return null;
	}

	/** protocol host:port */
	@Override
	public String getShortDescription(Config config) {
		return config.getString("protocol", "TCP") + " " + config.getString("hostName", "") + ":" + config.getString("port", "");
	}

	@Override
	public String getLongDescription(Config config) {
		return getShortDescription(config) + " (" + config.getString("connection", "Client") + ")";
	}
}

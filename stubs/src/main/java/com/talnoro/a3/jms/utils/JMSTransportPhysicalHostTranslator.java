/** Stand-in for the host tool's network-model host of a JMS transport resource: the host of its direct broker URL, or else of its JNDI provider URL (the first of a comma list). */
package com.talnoro.a3.jms.utils;

import java.net.URI;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.TransportDefinition;
import com.talnoro.ghTester.network.model.EditableResourcePhysicalHostTranslator;

public class JMSTransportPhysicalHostTranslator implements EditableResourcePhysicalHostTranslator {

	/** The host, or null when the resource names no URL with one. */
	@Override
	public String getHost(EditableResource resource) {
		Config config = new SimpleXMLConfig();
		((TransportDefinition) resource).saveTransportState(config);
		Config direct = config.getChild("directConnection");
		String url = direct != null && direct.getBoolean("active", false) ? direct.getString("brokerURL", "") : config.getString("url", "");
		try {
			return new URI(url.split(",")[0].trim()).getHost();
		} catch (Exception e) {
			return null;
		}
	}
}

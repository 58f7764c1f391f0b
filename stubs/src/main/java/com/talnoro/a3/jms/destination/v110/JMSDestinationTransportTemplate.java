package com.talnoro.a3.jms.destination.v110;

import java.util.Collections;
import java.util.Iterator;

import com.talnoro.a3.a3core.SecurityContext;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.jms.JMSTransportTemplate;
import com.talnoro.a3.jms.utils.JMSResourceFactory;
import com.talnoro.config.Config;
import com.talnoro.eventmonitor.DirectionType;
import com.talnoro.eventmonitor.EventMonitorException;
import com.talnoro.eventmonitor.MonitorEventListener;

/**
 * Stand-in for the host tool's generic JMS destination transport template: a JMS provider reached
 * through JNDI (or a broker URL) by the resource factory of the transport's settings. Its
 * destinations are not monitored.
 */
public class JMSDestinationTransportTemplate extends JMSTransportTemplate {

	@Override
	protected Transport createTransport(Config config) {
		JMSDestinationTransport<JMSResourceFactory> transport = new JMSDestinationTransport<JMSResourceFactory>(config) {
			@Override
			public void restoreState(Config state) {
				setJMSResourceFactory(new JMSResourceFactory(state));
			}

			@Override
			public String getMonitorSourceType() {
				return "jms_destination_transport";
			}

			@Override
			public void addMonitor(String id, Config monitorConfig, MonitorEventListener listener, DirectionType initialDirection, SecurityContext securityContext) throws EventMonitorException {
				throw new EventMonitorException(id, "A generic JMS destination is not monitored");
			}

			@Override
			public boolean removeMonitor(String id) {
				return false;
			}
		};
		transport.restoreState(config);
		return transport;
	}

	@Override
	public String getName() {
		return "JMS";
	}

	@Override
	public String getIconURL() {
		return null;
	}

	@Override
	public String getTransportDescription() {
		return "JMS destination transport";
	}

	@Override
	public String getPhysicalName() {
		return "JMS Domain";
	}

	@Override
	public String getPhysicalNameNewText() {
		return "New JMS Domain";
	}

	@Override
	public String getLogicalName() {
		return "JMS Connection";
	}

	@Override
	public String getLogicalNameNewText() {
		return "New JMS Connection";
	}

	@Override
	public String getLogicalTransportDescription() {
		return "A connection to a JMS provider";
	}

	@Override
	public Iterator<String> getCompiledType() {
		return Collections.singletonList("jms").iterator();
	}

	@Override
	public String getLongDescription(Config config) {
		return getShortDescription(config);
	}
}

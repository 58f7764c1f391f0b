package com.talnoro.a3.a3utils;

import java.util.Map;
import java.util.TreeMap;

import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.utils.throwable.GHException;

/**
 * Stand-in for the host tool's definition of a transport in its transport manager: ID, template
 * type, settings and display name, and the instances made from it (by default with the template of
 * that type in the manager).
 */
public class DefaultTransportDefinition {

	private final TransportManager m_manager;
	private final String m_id;
	private final String m_type;
	private final Config m_config = new SimpleXMLConfig();
	private String m_name;
	private final Map<Integer, Transport> m_instances = new TreeMap<Integer, Transport>();

	public DefaultTransportDefinition(TransportManager manager, String id, String type, Config config, String name) {
		m_manager = manager;
		m_id = id;
		m_type = type;
		if (config != null) {
			config.copyTo(m_config);
		}
		m_name = name;
	}

	/** Makes the instance with its template, gives it the definition's settings and keeps it. */
	public Transport new_Transport(Integer instanceId) throws TransportManagerException {
		TransportTemplate template = m_manager.getTemplate(m_type);
		if (template == null) {
			throw new TransportManagerException("No transport template " + m_type);
		}
		try {
			Transport transport = template.create(m_config);
			update(transport);
			addInstance(asInt(instanceId), transport);
			return transport;
		} catch (GHException e) {
			throw new TransportManagerException(e.getMessage(), e);
		}
	}

	/** Gives the transport the definition's ID, type, display name and settings. */
	public void update(Transport transport) throws TransportManagerException {
		transport.setID(m_id);
		transport.setType(m_type);
		transport.setDisplayName(m_name);
		try {
			transport.restoreState(m_config);
		} catch (ConfigException e) {
			throw new TransportManagerException(e.getMessage(), e);
		}
	}

	public void addInstance(int instanceId, Transport transport) {
		m_instances.put(instanceId, transport);
	}

	/** The instance ID, 0 for none. */
	public int asInt(Integer instanceId) {
		return instanceId == null ? 0 : instanceId.intValue();
	}

	synchronized Transport getInstance(int instanceId) throws TransportManagerException {
		Transport transport = m_instances.get(instanceId);
		return transport != null ? transport : new_Transport(instanceId);
	}

	synchronized void update(Config config, String name) throws TransportManagerException {
		m_config.clear();
		config.copyTo(m_config);
		m_name = name;
		for (Transport transport : m_instances.values()) {
			update(transport);
		}
	}

	synchronized void deleteInstances() {
		for (Transport transport : m_instances.values()) {
			transport.delete();
		}
		m_instances.clear();
	}
}

package com.talnoro.a3.a3utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.config.Config;

/**
 * Stand-in for the host tool's transport manager of a project: the transport templates by name
 * (a later template of a name replaces the earlier), and the transports by ID, each made from its
 * definition when first asked for and kept until removed.
 */
public class TransportManager {

	private final Map<String, TransportTemplate> m_templates = new ConcurrentHashMap<String, TransportTemplate>();
	private final Map<String, DefaultTransportDefinition> m_definitions = new ConcurrentHashMap<String, DefaultTransportDefinition>();

	public void addTransportTemplate(TransportTemplate template) {
		m_templates.put(template.getName(), template);
	}

	/** The template with the name, or null. */
	public TransportTemplate getTemplate(String name) {
		return m_templates.get(name);
	}

	/** Adds (or replaces) the definition of the transport with the ID. */
	public void addTransport(String id, DefaultTransportDefinition definition) {
		m_definitions.put(id, definition);
	}

	/** The transport with the ID (instance 0 of its definition), made on first request. */
	public Transport getInstance(String id) throws TransportManagerException {
		return X_getDefinition(id).getInstance(0);
	}

	/** Gives the transport with the ID the settings and display name: its instances restore them. */
	public void update(String id, Config config, String displayName) throws TransportManagerException {
		X_getDefinition(id).update(config, displayName);
	}

	/** Deletes the instances of the transport with the ID and forgets it. */
	public void removeInstance(String id) throws TransportManagerException {
		X_getDefinition(id).deleteInstances();
		m_definitions.remove(id);
	}

	private DefaultTransportDefinition X_getDefinition(String id) throws TransportManagerException {
		DefaultTransportDefinition definition = id == null ? null : m_definitions.get(id);
		if (definition == null) {
			throw new TransportManagerException("No transport " + id);
		}
		return definition;
	}
}

package com.talnoro.ghTester.gui;

import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.project.core.Project;

/**
 * Stand-in for the host tool's transport resource: a physical resource that holds the settings
 * (a Config) its transport template makes transports from. Its saved state is those settings.
 */
public abstract class TransportDefinition extends AbstractEditableResource {

	private TransportTemplate m_transportTemplate;
	private final Config m_transportState = new SimpleXMLConfig();

	public TransportDefinition(Project project, TransportTemplate transportTemplate) {
		super(project);
		m_transportTemplate = transportTemplate;
	}

	public TransportTemplate getTransportTemplate() {
		return m_transportTemplate;
	}

	public void setTransportTemplate(TransportTemplate transportTemplate) {
		m_transportTemplate = transportTemplate;
	}

	/** Replaces the transport settings with a copy of the config. */
	public void restoreTransportState(Config config) {
		m_transportState.clear();
		config.copyTo(m_transportState);
	}

	/** Copies the transport settings into the config, as saveTransportState. */
	public void saveState(Config config) {
		saveTransportState(config);
	}

	/** Copies the transport settings into the config. */
	public void saveTransportState(Config config) {
		config.clear();
		m_transportState.copyTo(config);
	}

	@Override
	public void saveResourceState(Config config) {
		saveTransportState(config);
	}

	@Override
	public void restoreResourceState(Config config, ResourceDeserialisationContext context) {
		m_transportState.clear();
		config.copyTo(m_transportState);
	}

	@Override
	public String getDisplayDescription() {
		return m_transportTemplate != null ? m_transportTemplate.getShortDescription(m_transportState) : getType();
	}
}

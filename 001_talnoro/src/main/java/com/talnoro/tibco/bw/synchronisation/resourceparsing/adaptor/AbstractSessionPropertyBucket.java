package com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor;

import com.talnoro.config.Config;

import java.util.List;

/**
 * An adaptor session: the connection its services send and receive on. Its properties are the
 * entries of a generic adaptor's session node, after the node's relative name under "name", or
 * the attributes and element texts of an ADB session. Subclasses say which transport it becomes
 * and how that transport is configured.
 */
public abstract class AbstractSessionPropertyBucket extends AbstractAdaptorPropertyBucket {

	/**
	 * The session's name, which services refer to it by; null when it has none.
	 */
	public String getName() {
		return getProperty("name", null);
	}

	/**
	 * The type of transport resource the session becomes.
	 */
	public abstract String getTransportTemplateType();

	/**
	 * Writes the session's settings in the form the transport of that type restores.
	 */
	public abstract void populateTransportConfig(Config config);

	/**
	 * The first value added for the property, or defaultValue when none was.
	 */
	protected String getProperty(String name, String defaultValue) {
		List<String> vals = m_properties.get(name);
		if (vals == null || vals.size() == 0) {
			return defaultValue;
		}

		return vals.get(0);
	}
}

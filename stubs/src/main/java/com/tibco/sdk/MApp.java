/**
 * Stand-in for the TIBCO AE SDK's MApp: an adapter application. start() opens the local repository
 * at the properties' repository URL (through the repository stand-in's RepoFactory), reads the
 * adapter configuration at the configuration URL (the object node there or, when that is a folder,
 * the object in it named after the application), loads the class registry from the "loadUrl"
 * entries of its "metadata", and calls onInitialization(). stop() calls onTermination() and drops
 * the components. No messaging happens.
 */
package com.tibco.sdk;

import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.RepoClient;
import com.tibco.infra.repository.RepoDirNode;
import com.tibco.infra.repository.RepoException;
import com.tibco.infra.repository.RepoFactory;
import com.tibco.infra.repository.RepoNode;
import com.tibco.sdk.metadata.MClassRegistry;

import java.util.ArrayList;
import java.util.List;

public abstract class MApp {
	private final MAppProperties m_properties;
	private final MComponentRegistry m_componentRegistry = new MComponentRegistry();
	private MHostInfo m_hostInfo;
	private MClassRegistry m_classRegistry;
	private boolean m_running;

	public MApp(MAppProperties properties) throws MException {
		if (properties == null || properties.m_repoURL == null || properties.m_configURL == null) {
			throw new MException("An application needs a repository URL and a configuration URL");
		}
		m_properties = properties;
	}

	protected abstract void onInitialization() throws MException;

	protected abstract void onTermination() throws MException;

	public void start() throws MException {
		if (m_running) {
			throw new MException("The application is already started");
		}
		RepoClient client = null;
		try {
			client = RepoFactory.newClient(m_properties.m_repoURL);
			m_classRegistry = new MClassRegistry(client, X_getLoadUrls(client));
		} catch (RepoException e) {
			throw new MException("Cannot read the repository " + m_properties.m_repoURL + ": " + e.getMessage());
		} finally {
			if (client != null) {
				client.destroy();
			}
		}
		onInitialization();
		m_running = true;
	}

	/** Stopping an application that is not running does nothing. */
	public void stop() throws MException {
		if (m_running) {
			m_running = false;
			onTermination();
			m_componentRegistry.clear();
		}
	}

	public void setHostInfo(MHostInfo hostInfo) {
		m_hostInfo = hostInfo;
	}

	public MHostInfo getHostInfo() {
		return m_hostInfo;
	}

	/** null until start() has read the repository. */
	public MClassRegistry getClassRegistry() {
		return m_classRegistry;
	}

	public MComponentRegistry getComponentRegistry() {
		return m_componentRegistry;
	}

	private List<String> X_getLoadUrls(RepoClient client) throws RepoException, MException {
		String configURL = m_properties.m_configURL;
		RepoNode node = client.getNode(configURL);
		if (node instanceof RepoDirNode) {
			configURL = configURL + "/" + m_properties.m_appName;
			node = client.getNode(configURL);
		}
		Assoc config = client.getObjectData(node.getName(), true, null).getData();
		List<String> loadUrls = new ArrayList<String>();
		Object metadata = config.get("metadata");
		if (!(metadata instanceof Assoc)) {
			throw new MException("The adapter configuration " + configURL + " has no metadata");
		}
		for (int i = 0; i < ((Assoc) metadata).getCount("loadUrl"); i++) {
			Object url = ((Assoc) metadata).getNth("loadUrl", i).getValue();
			if (url instanceof String && !((String) url).trim().isEmpty()) {
				loadUrls.add(((String) url).trim());
			}
		}
		return loadUrls;
	}
}

/*
 * Works out the host of a Rendezvous transport for network analysis from its daemon setting,
 * falling back to localhost.
 */
package com.talnoro.a3.tibco.rv;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.network.model.EditableResourcePhysicalHostTranslator;

public class TibcoRVPhysicalHostTranslator implements EditableResourcePhysicalHostTranslator
{
	public TibcoRVPhysicalHostTranslator()
	{
		super();
	}

	public String getHost(EditableResource editableResource)
	{
		// The resource must be a TibcoRVTransportEditableResourceTemplate. Its state is written
		// into a fresh config only so the daemon entry can be read.
		TibcoRVTransportEditableResourceTemplate transport = (TibcoRVTransportEditableResourceTemplate)editableResource;
		Config config = new SimpleXMLConfig();
		transport.saveTransportState(config);
		String daemonPath=  config.getString("daemon", null);
		if (daemonPath == null || daemonPath.trim().equals("")) {
			return "localhost";
		}
		
		return X_getRVDaemonHost(daemonPath);
	}

	private String X_getRVDaemonHost(String daemonPath) {
		// Daemon is given as protocol:port or protocol:host:port
		String[] uriParts = daemonPath.split(":");
		for (String part : uriParts) {
			if( part.length() == 0 ) {
				return daemonPath;
			}
		}
		
		// Examples: tcp:7500 has two parts and yields localhost, and tcp:host1:7500 yields host1.
		// tcp::7500 has an empty part and returns the daemon string unchanged, as do a single part
		// and four or more parts.
		if( uriParts.length == 2 ) {
			return "localhost";
		}
		else if( uriParts.length == 3 ) {
			return uriParts[1];
		}
		else {
			return daemonPath;
		}
	}
}

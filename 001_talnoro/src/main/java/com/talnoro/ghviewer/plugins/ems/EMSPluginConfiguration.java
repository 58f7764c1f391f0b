/*
 * Builds the EMS plugin's server list from a config node. The constructor scans the node's direct
 * children once and wraps each one named "server" in an EMSServerConfiguration. A ConfigException
 * raised during that wrapping propagates out of the constructor.
 */
package com.talnoro.ghviewer.plugins.ems;

import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EMSPluginConfiguration {

	public static final String    EMS_DATASOURCE             = "EMSDatasource";
	public static final String    NAME                       = "name"; 

	private String                    m_name; 
	private final List<EMSServerConfiguration> m_servers = new ArrayList<EMSServerConfiguration>();

	public EMSPluginConfiguration( Config config ) throws ConfigException {

		Iterator it = config.getChildren().iterator(); 
		while( it.hasNext() ) {
			Config c = (Config) it.next(); 
			// Unnamed children and children with any other name are skipped without error.
			if( c.getName() != null && c.getName().equals("server") ) {
				m_servers.add( new EMSServerConfiguration( c ) ); 
			}
		}
	}

	public Iterator<EMSServerConfiguration> getServerConfigurations() {
		return m_servers.iterator(); 
	}

	public String getName() {
		return m_name; 
	}
}

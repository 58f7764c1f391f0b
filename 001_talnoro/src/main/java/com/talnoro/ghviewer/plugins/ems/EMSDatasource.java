package com.talnoro.ghviewer.plugins.ems;

import com.talnoro.a3.tibco.ems.EMSResourceFactory;
import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghviewer.api.AbstractDatasource;
import com.talnoro.ghviewer.api.DatasourceException;
import com.talnoro.ghviewer.api.DatasourceSchemaException;
import com.talnoro.ghviewer.api.IDatasourceData;
import com.talnoro.ghviewer.api.IDatasourceSchema;
import com.talnoro.ghviewer.api.impl.DefaultDatasourceData;
import com.talnoro.ghviewer.plugins.ems.filtering.FilterGroup;
import com.talnoro.utils.throwable.GHException;
import com.tibco.tibjms.admin.TibjmsAdminException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import javax.jms.ConnectionFactory;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Datasource that monitors EMS servers.
 *
 */
public class EMSDatasource extends AbstractDatasource implements EMSServerDataProviderListener {

	/**
	 * Stores all the EMSServers corresponding to servers that this datasource has connected to
	 */
	private final List<EMSServer> m_emsServers = new ArrayList<EMSServer>();

	/**
	 * Contains the saved configurations for the EMS servers
	 */
	private final List<EMSServerConfiguration> m_serverConfigs = new ArrayList<EMSServerConfiguration>();

	/**
	 * Stores all the data providers corresponding to servers that this datasource has connected to
	 */
	private final Map<EMSServer, EMSServerDataProvider> m_dataProviders = new HashMap<EMSServer, EMSServerDataProvider>();

	/**
	 * Records a connection task for each server. These tasks will stop scheduling reconnection attempts when the server connects.
	 */
	private final Map<EMSServer, Timer> m_connectTimers = new HashMap<EMSServer, Timer>();

	/**
	 * Built in X_initialiseFromConfig and handed to every provider created after that, so
	 * providers see the filters loaded at startup.
	 */
	private FilterGroup m_queueFilterGroup;
	private FilterGroup m_topicFilterGroup;
	private FilterGroup m_routeFilterGroup;

	/**
	 * Kept by prepareDatasource because the servers and filters are only built later, in
	 * startupDatasource.
	 */
	private Config m_config;
	
	@Override
	public void prepareDatasource(Config p_config) throws ConfigException {

		m_config = p_config;
		X_doJNDILookUpCheckOnURL(p_config);		
	}

	/**
	 * Performs a JNDI Lookup for each configured server.
	 * 
	 * @param config 
	 * @throws ConfigException 
	 */	
	private void X_doJNDILookUpCheckOnURL(Config config) throws ConfigException {
		
		// Only check when a server list is present
		if (config.getChild("servers") != null) {			
			// Reads the "servers" child when present, otherwise the whole config.
			EMSPluginConfiguration pluginConfiguration = X_getEMSPluginConfiguration(config);
			
			//Iterate through all servers
			for(Iterator<EMSServerConfiguration> serverConfigIterator = pluginConfiguration.getServerConfigurations(); serverConfigIterator.hasNext();) {
				EMSServerConfiguration next = serverConfigIterator.next();	
				X_doJNDILookupAndCreateAmmendedServerConfigs(next);
			}			
		}
	}
	
	/**
	 * Method actually performs JNDI Lookup and if so reset the URL within the server configs
	 * @param emsServer 
	 * @throws ConfigException 
	 */
	private void X_doJNDILookupAndCreateAmmendedServerConfigs(EMSServerConfiguration emsServer) throws ConfigException {
		// The URL is rewritten in this saved copy, which is then wrapped as a new configuration.
		Config serverConfig = emsServer.saveState();
		// Create an EMSResourceFactory for JNDI support
		EMSResourceFactory emsResourceFactory = new EMSResourceFactory(serverConfig, true);
		try {
			// Direct connections skip the lookup and keep their configured URL.
			if(!serverConfig.getBoolean("directConnection", false)){
				Context context = emsResourceFactory.getContext();					
				String conFacLookUpString = serverConfig.getString("cf");
				ConnectionFactory factory = (ConnectionFactory)context.lookup(conFacLookUpString);	
				String url = X_parseURLFromFactory(factory);
				// The parser returns null when the factory shows no URL, so the configured URL
				// is kept in that case.
				if (url != null) {
					serverConfig.set("url", url);
				}
			}
			// Reached only without an exception.
			m_serverConfigs.add(new EMSServerConfiguration(serverConfig));
		} catch ( GHException | NamingException e ) {
			// Turns prepareDatasource into a failure instead of skipping the server.
			throw new ConfigException(e);
		}
		
		
	}

	/**
	 * Parse URL from the connection factory object
	 * @param factory the connection factory
	 * @return the URL, or null if no URL is found
	 */
	private String X_parseURLFromFactory(ConnectionFactory factory) {		
		String toString = factory.toString();
		
		String[] split = toString.split(";");
		String url = null;
		for (String subString : split) {			
			subString = subString.trim();
			
			if (subString.contains("URL")) {
				int startIndex = subString.indexOf("=");
				url = subString.substring(startIndex + 1, subString.length());
				break;
			}			
		}
		return url;
	}

	/**
	 * Initialise all EMS monitor servers and then start them listening
	 */
	@Override
	public void startupDatasource() throws DatasourceException {

		// Servers must exist before the loop below, which starts one retry timer per server and
		// returns without waiting for any connection.
		try {
			X_initialiseFromConfig(m_config);
		} catch (ConfigException e) {
			throw new DatasourceException("Error in configuration - " + e.getMessage(),e);
		}
		
		for (final Iterator<EMSServer> itr = m_emsServers.iterator(); itr.hasNext();) {
			X_connect(itr.next());
		}
	}	
	
	/*
	 * (non-Javadoc)
	 * @see com.talnoro.ghviewer.api.AbstractDatasource#shutdownDatasource()
	 */
	@Override
	public void shutdownDatasource() throws DatasourceException {
		// Stops and clears the servers of this EMSDatasource instance.
		synchronized (m_connectTimers) {
			for (int i = 0; i < m_emsServers.size(); ++i) {
				EMSServer server = m_emsServers.get(i);			
				X_removeProvider(server);
				
				// Only servers that have not yet connected still have a timer, because a successful
				// task removes its entry.
				Timer timer = m_connectTimers.get(server);
				if (timer != null) {
					timer.cancel();
				}
			}
			
			m_emsServers.clear();
			m_connectTimers.clear();
			m_dataProviders.clear();
		}
	}
	
	/**
	 * Register receipt of a Message
	 * @param event message event
	 */
	@Override
	public void onMessage(final EMSServerDataProviderEvent event) {
		// Events without data are ignored.
		if (event.getData() != null) {
			
			try {
				// The factory's result must be a DefaultDatasourceData. The cast is not inside the
				// catch.
				IDatasourceData data = getDatasourceDataFactory().createDatasourceData(null);
				((DefaultDatasourceData)data).setMessage(event.getData());

				onData(data);  
			}
			catch (DatasourceSchemaException e) {
				getLOG().log(Level.SEVERE, "Failed to create IDatasourceData for EMSDatasource", e);
			}
		}
	}
	
	/**
	 * Respond to an EMS server disconnection. Remove the existing provider and start a new connect task.
	 * @param event disconnection event
	 */
	@Override
	public void onServerDisconnected(final EMSServerDataProviderEvent event) {
		// The old provider is stopped and detached first. A new one is created only once the
		// reconnect succeeds.
		X_removeProvider(event.getServer());
		synchronized (m_connectTimers) {
			// A server that shutdown has already cleared is not reconnected.
			if (m_emsServers.contains(event.getServer())) {
				X_connect(event.getServer());
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.talnoro.ghviewer.api.AbstractDatasource#createSchema()
	 */
	public IDatasourceSchema createSchema() throws ConfigException {		
		try {
			return EMSCounters.initialiseCounters(getDatasourceSchemaFactory());
		}
		catch (DatasourceSchemaException e) {
			String msg = "Failed to create EMSDatasource schema";
			getLOG().log(Level.SEVERE, msg, e);
			throw new ConfigException(msg, e);
		}
	}
	
	/**
	 * Runs on its own Timer thread, trying to connect on every run until connect() returns. Then
	 * it cancels its own timer and starts a provider.
	 */
	private class EMSServerConnectTask extends TimerTask {

		private final Timer m_timer;
		private final EMSServer m_server;
		
		public EMSServerConnectTask(final EMSServer server, final Timer timer) {
			
			m_timer = timer;
			m_server = server;
		}
		
		/*
		 * (non-Javadoc)
		 * @see java.util.TimerTask#run()
		 */
		@Override
		public void run() {
			
			try {
				m_server.connect();
				
				getLOG().log(Level.INFO, "Connected to EMS server: " + m_server);
				
				// stop connecting to this server
				m_timer.cancel();
				synchronized (m_connectTimers) {
					// Removed so shutdown does not see a finished timer. A missing entry means
					// shutdown has already run.
					if (m_connectTimers.remove(m_server) == null) {
						return;
					}
					
					// create a data provider for the now connected server
					EMSServerDataProvider sdp = X_createProvider(m_server);				
					sdp.start();
				}
			}
			catch (TibjmsAdminException ex) {
				// The timer keeps running, so the next attempt follows after the retry interval.
				getLOG().log(Level.WARNING, "Reconnect failed for " + m_server + " - " + ex.toString());
			}
		}
	}//end inner class EMSServerConnectTask
	
	/**
	 * Schedules repeated connection attempts to the given server until it connects.
	 */
	private void X_connect(final EMSServer server)  {
		
		// connect on separate background thread
		Timer connectTimer = new Timer();
		synchronized (m_connectTimers) {
			m_connectTimers.put(server, connectTimer);
		}
		
		// In milliseconds. The first attempt runs immediately (delay 0), then every 5 s.
		final int retryTime = 5000;		
		connectTimer.schedule(new EMSServerConnectTask(server, connectTimer), 0, retryTime);
	}

	/**
	 * Registers the provider by server so X_removeProvider can stop it, and this datasource as its
	 * listener.
	 */
	private EMSServerDataProvider X_createProvider(final EMSServer server) {
		EMSServerDataProvider sdp = new EMSServerDataProvider(server, m_queueFilterGroup, m_topicFilterGroup, m_routeFilterGroup, getLOG());
		sdp.addServerDataProviderListener(this);
		
		synchronized (m_connectTimers) {
			m_dataProviders.put(server, sdp);
		}
		return sdp;
	}
	
	/**
	 * Returns null when the server has no provider, for example while it is still reconnecting.
	 */
	private EMSServerDataProvider X_removeProvider(final EMSServer server) {
		EMSServerDataProvider provider;
		synchronized (m_connectTimers) {
			provider = m_dataProviders.remove(server);
		}
		if (provider != null) {
			provider.stop();
			provider.removeServerDataProviderListener(this);
		}
		
		return provider;
	}

	//===========================================================================
	//      private helper methods
	//===========================================================================

	/**
	 * Initialise EMS servers from config
	 * @param p_config
	 * @throws ConfigException 
	 */
	private void X_initialiseFromConfig(final Config p_config) throws ConfigException {

		// Missing filter sections give an empty SimpleXMLConfig, so each FilterGroup is always
		// built.
		Config queueFilterCfg = p_config.getChild("queuefilters", new SimpleXMLConfig());
		Config topicFilterCfg = p_config.getChild("topicfilters", new SimpleXMLConfig());
		Config routeFilterCfg = p_config.getChild("routefilters", new SimpleXMLConfig());
		
		// Appends to this instance's server list, using the configurations collected by
		// prepareDatasource.
		for(EMSServerConfiguration ems : m_serverConfigs) {
			m_emsServers.add(new EMSServer(ems.getUrl(), ems.getIPAddress(), ems.getUsername(), ems.getPassword()));
		}
				
		// load filters
		m_queueFilterGroup = new FilterGroup(queueFilterCfg);
		m_topicFilterGroup = new FilterGroup(topicFilterCfg);
		m_routeFilterGroup = new FilterGroup(routeFilterCfg);
		
		
	}
	/**
	 * Same fallback as the lookup: the "servers" child if present, else the given config.
	 */
	private EMSPluginConfiguration X_getEMSPluginConfiguration(Config p_config) throws ConfigException {
		Config serverCfg = p_config.getChild(EMSDatasourceConfigPanel.CONFIG_SERVERS);
		
		if ( serverCfg == null ){
			serverCfg = p_config;
		}
		
		serverCfg = p_config.getChild(EMSDatasourceConfigPanel.CONFIG_SERVERS);
		if ( serverCfg == null ) {
			serverCfg = p_config;
		}
		
		EMSPluginConfiguration configuration = new EMSPluginConfiguration(serverCfg);

		return configuration;
		
	}
}

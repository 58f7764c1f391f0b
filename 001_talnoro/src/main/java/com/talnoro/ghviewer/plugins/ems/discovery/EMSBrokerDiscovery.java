package com.talnoro.ghviewer.plugins.ems.discovery;

import com.talnoro.tibco.nls.GHMessages;
import com.tibco.tibjms.admin.RouteInfo;
import com.tibco.tibjms.admin.TibjmsAdmin;
import com.tibco.tibjms.admin.TibjmsAdminException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Walks outward from the seed brokers along their routes. Brokers are grouped by route zone, and
 * each new broker, route and zone is reported to the listener.
 */
public class EMSBrokerDiscovery {
	private EMSDiscoveredData m_listener;
	private List m_seedBrokers = new ArrayList();
	/**
	 * m_brokers is keyed by the URL each broker reports about itself, and m_zones by zone name.
	 * Both are filled by the discovery thread.
	 */
	private HashMap m_brokers = new HashMap();
	private HashMap m_zones = new HashMap();
	private volatile boolean m_stop = false;
	private volatile boolean m_running = false;
	private Thread m_discoverThread;
	
	private static class BrokerConnection {
		public String url;
		public String username;
		public String password;
		
		public BrokerConnection(String url, String user, String pwd) {
			this.url = url;
			username = user;
			password = pwd;
		}
	}
	
	/**
	 * Add an EMS broker url we can use to connect to a EMS broker (this is required for the
	 * discovery process to start). 
	 * 
	 * @param brokerUrl 
	 * 		The EMS broker url 
     *      <pre>(eg. 'localhost', 'tcp://localhost' or 'tcp://localhost:7222')</pre>
	 * 
	 * @param user 
	 * 		The username for the EMS broker
	 *      <pre>(eg. 'admin')</pre>
	 * 
	 * @param pwd 
	 * 		The password for the EMS broker 
	 *      <pre>(eg. '')</pre>
	 * 
	 * @throws UnknownHostException 
	 *      If there was a problem determine the local host name which is
	 *      required to resolve the broker url.
	 */
	public void addSeedBroker(String brokerUrl, String user, String pwd) throws UnknownHostException {
        // Replace 'localhost' with the actual host name.
        brokerUrl = brokerUrl.replaceFirst("localhost", InetAddress.getLocalHost().getHostName());
        
		// Normalise the URL to the form tcp://host:port

		if (!brokerUrl.toLowerCase().startsWith("tcp://"))
			brokerUrl = "tcp://" + brokerUrl;

		if (!brokerUrl.matches("tcp://.+:.+"))
            brokerUrl += ":7222";

		m_seedBrokers.add(new BrokerConnection(brokerUrl, user, pwd));
	}
	
	/**
	 *	Set a listener class to send discovered EMS data back to (eg. create a UI representation)
	 */
	public void setListener(EMSDiscoveredData listener) {
		m_listener = listener;
	}
	
	public void startDiscovery(boolean synchronous) {
		m_running = true;
		m_stop = false;
		
		// Each call starts a new thread. Seeds are tried in the order they were added, and a seed
		// that can't be queried is reported without stopping the rest.
		m_discoverThread = new Thread() {
            @Override
			public void run() {
				m_running = true;

                Iterator it = m_seedBrokers.iterator();
                while (it.hasNext()) {
					BrokerConnection cn = (BrokerConnection) it.next();
					try {
						interogateBroker(cn, null);
					} catch (TibjmsAdminException e) {
						System.err.println("Failed to interogate broker: " + cn.url);
						
						if (m_listener != null)
							m_listener.onFailedEMSData(1, new Broker(GHMessages.EMSBrokerDiscovery_notKnown, cn.url));
					}
				}

				// Let the listener know discovery has finished
				if (m_listener != null)
					m_listener.onNewEMSData(-1, null);
				m_running = false;
			}
		};
		m_discoverThread.start();
		
		// Wait for the discover if we have to
		if(synchronous) {
			try {
				// With synchronous set, this waits with no time limit. An interrupt only ends the
				// wait; the discovery thread keeps running.
				m_discoverThread.join();
			}
			catch (InterruptedException e) {
				// Never mind! (We don't really care that much if someone wants to cancel)
			}			
		}
	}
	
	public boolean isRunning() {
		return m_running;
	}
	
	public void stopDiscovery(boolean synchronous) {
		// The flag is checked only on entry to interogateBroker and before each route. A request
		// already in progress against a broker finishes first.
		m_stop = true;
		
		if (synchronous)
			if (isRunning())
				try {
					// Waits at most 5 seconds and returns even if the thread is still running.
					m_discoverThread.join(5000);
				} catch (InterruptedException e) {}
	}

	protected void interogateBroker(BrokerConnection cn, Zone zone) throws TibjmsAdminException {
		if (m_stop)
			return;
		
		TibjmsAdmin ems = new TibjmsAdmin(cn.url, cn.username, cn.password);
		try {
		
		// Make sure we haven't alreay seen this broker
		
		Broker broker = (Broker) m_brokers.get(ems.getInfo().getURL());
       	// Duplicates are detected by the URL the server reports, not the URL used to connect. A
       	// broker reached through two different addresses is therefore counted once if it reports
       	// the same URL.
       	if (broker == null) {
	       	broker = new Broker(ems.getInfo().getServerName(), ems.getInfo().getURL());
            m_brokers.put(broker.getBrokerUrl(), broker);

            if (m_listener != null)
                m_listener.onNewEMSData(1, broker);
      	}

       	// This return is what ends the recursion when routes loop back within a zone. Seeds arrive
       	// with a null zone and are never stopped here.
       	if (zone != null) {
	  	  	if (zone.containsBroker(broker.getBrokerUrl()))
		   		return; // We check the zone here to make sure 'this' broker hasn't been seen from another route
	  	  	else
			  	zone.addBroker(broker);
       	}
                
     	// Process all the current routes in the broker
       	
       	RouteInfo[] routes = ems.getRoutes();
       	
       	for (int i = 0; i < routes.length; i++) {
       		if (m_stop)
       			return;

       		// A route URL may name localhost as seen from the queried broker. It is rewritten to
       		// that broker's host so the URL can be connected to from here.
       		String routeUrl = replaceHostName(routes[i].getURL(), ems.getInfo().getURL());
       		Route route = new Route(broker.getBrokerUrl(),
       								routes[i].getName(),
     								routeUrl,
      								routes[i].getZoneName());
       		
			// The zone is reassigned for each route, so the broker at the far end is walked under
			// that route's own zone.
			zone = (Zone) m_zones.get(route.getZoneName());
			if (zone == null) {
		   		zone = new Zone(route.getZoneName());
		   		m_zones.put(route.getZoneName(), zone);

		   		if (m_listener != null)
		   			m_listener.onNewEMSData(3, zone);	 
			}

	  	  	// The current broker joins the zone before the recursive call. A route leading back to
	  	  	// it then stops at the zone check above.
	  	  	if (!zone.containsBroker(broker.getBrokerUrl()))
		   		zone.addBroker(broker);

	  	  	// We have to make sure we are holding the broker/route
			if (!broker.containsRoute(route.m_brokerName))
				processRoute(broker, route, zone);
       	}
		} finally {
			try {
				ems.close();
			} catch (TibjmsAdminException e) {
				System.err.println("Failed to close connection to broker: " + cn.url);
			}
		}
	}
	
   	protected void processRoute(Broker broker, Route route, Zone zone) throws TibjmsAdminException {
   		broker.addRoute(route);
		
   		// Let the GUI know we have found a new route to this broker
   		if (m_listener != null)
   			m_listener.onNewEMSData(2, route);

   		// Now we need to interrogate the broker at the other end of this route
		try {
	   		// Brokers reached through routes are always queried as "admin" with an empty password,
	   		// not with the seed's credentials.
	   		interogateBroker(new BrokerConnection(route.getBrokerUrl(), "admin", ""), zone);
	   		// Failures further along are caught in their own processRoute call. A route is
	   		// therefore marked invalid only when its own far-end broker can't be queried.
	   		route.setValid(true);
		} catch (TibjmsAdminException e) {
			route.setValid(false);
			System.err.println("Failed to query broker at: " + route.getBrokerUrl());
			if (m_listener != null)
				m_listener.onFailedEMSData(1, new Broker(route.getBrokerName(), route.getBrokerUrl()));
		}
	}
	
	protected String replaceHostName(String routeUrl, String brokerUrl) {
		if (!routeUrl.matches(".+:.+:.+")) routeUrl += ":7222";
		if (!brokerUrl.matches(".+:.+:.+")) brokerUrl += ":7222";

		// Replace 'localhost' in the route URL with the host name of the queried broker
		
		String hostname = brokerUrl.substring(brokerUrl.lastIndexOf("/") + 1, brokerUrl.lastIndexOf(":"));
		routeUrl = routeUrl.replaceFirst("localhost", hostname);
		return routeUrl;
	}
	
	/**
	 * Runs a synchronous discovery from the local broker as "admin" with an empty password, then
	 * prints each zone with its brokers and routes.
	 */
	public static void main(String[] args) throws TibjmsAdminException, UnknownHostException {
		EMSBrokerDiscovery d = new EMSBrokerDiscovery();
		d.addSeedBroker("tcp://localhost", "admin", "");
		
		d.startDiscovery(true);
		System.out.println("\n**************************************************\n");
		System.out.println("Discovery completed!");
		System.out.println("Zones found: " + d.m_zones.size());
		System.out.println("Brokers found: " + d.m_brokers.size());
		System.out.println("\n**************************************************\n");
		
		Iterator z = d.m_zones.values().iterator();
		while (z.hasNext()) {
			Zone zone = (Zone) z.next();
			System.out.println("** Zone: " + zone.getZoneName() + " **\n");
			
			Iterator b = zone.getBrokers().iterator();
			while (b.hasNext()) {
				Broker broker = (Broker) b.next();
				System.out.println("\tBroker: " + broker.getBrokerName() + " - " + broker.getBrokerUrl());
				
				Iterator r = broker.getRoutes().iterator();
				while (r.hasNext()) {
					Route route = (Route) r.next();
					System.out.println("\t\tRoute: " + route.getBrokerName() + " - " + route.getBrokerUrl() + (route.getValid() ? "" : " INVALID"));
				}
				System.out.println();
			}
		}
		
		System.out.println("\n** Brokers **\n");
		
		Iterator b = d.m_brokers.values().iterator();
		while (b.hasNext()) {
			Broker broker = (Broker) b.next();
			System.out.println(broker.getBrokerName() + " - " + broker.getBrokerUrl());
		}
	}
	
	/**
	 * Brokers are keyed by URL, so adding a broker with a URL already present replaces the earlier
	 * entry.
	 */
	public static class Zone {
		private HashMap m_brokers = new HashMap();
		private String m_zoneName;
				
		public Zone(String name) {
			m_zoneName = name;
		}
		
		public String getZoneName() {
			return m_zoneName;
		}
		
		/**
		 * The returned view is read-only but live: brokers added later show up in it.
		 */
		public Collection getBrokers() {
			return Collections.unmodifiableCollection(m_brokers.values());
		}
				
		public void addBroker(Broker broker) {
			m_brokers.put(broker.getBrokerUrl(), broker);
		}
		
		public boolean containsBroker(String brokerUrl) {
			return m_brokers.containsKey(brokerUrl);
		}
		
		@Override
		public String toString() {
			return m_zoneName + "={brokers={" + m_brokers + "}}"; 
		}
	}
	
	/**
	 * Routes are keyed by route name, so a second route with the same name replaces the first.
	 */
	public static class Broker {
		private HashMap m_routes = new HashMap();
		private String m_brokerName;
		private String m_brokerUrl;
		
		public Broker(String name, String url) {
			m_brokerName = name;
			m_brokerUrl = url;
		}
		
		public String getBrokerName() {
			return m_brokerName;
		}
		
		public String getBrokerUrl() {
			return m_brokerUrl;
		}
		
		public Collection getRoutes() {
			return Collections.unmodifiableCollection(m_routes.values());
		}
		
		public void addRoute(Route route) {
			m_routes.put(route.getBrokerName(), route);
		}
		
		public boolean containsRoute(String name) {
			return m_routes.containsKey(name);
		}
		
		@Override
		public String toString() {
			return "[Broker: " + m_brokerName + ", Url: " + m_brokerUrl + ", Routes: " + m_routes + "]";
		}
	}
	
	public static class Route {
		private String m_brokerName;
		private String m_brokerUrl;
		private String m_parentBrokerUrl;
		private String m_zoneName;
		private boolean m_valid;
		
		public Route(String parentBrokerUrl, String name, String url, String zone) {
			m_parentBrokerUrl = parentBrokerUrl;
			m_brokerName = name;
			m_brokerUrl = url;
			m_zoneName = zone;
		}
		
		public void setValid(boolean state) {
			m_valid = state;
		}
		
		public boolean getValid() {
			return m_valid;
		}
		
		public String getBrokerName() {
			return m_brokerName;
		}
		
		public String getBrokerUrl() {
			return m_brokerUrl;
		}
		
		public String getParentBrokerUrl() {
			return m_parentBrokerUrl;
		}
		
		public String getZoneName() {
			return m_zoneName;
		}
		
		@Override
		public String toString() {
			return "[Broker: " + m_brokerName + ", Url: " + m_brokerUrl + "]";
		}
	}
}

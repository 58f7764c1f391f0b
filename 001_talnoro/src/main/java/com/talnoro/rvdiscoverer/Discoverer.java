package com.talnoro.rvdiscoverer;

import com.talnoro.tibco.nls.GHMessages;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvIPAddr;
import com.tibco.tibrv.TibrvIPPort;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvRvdTransport;
import com.tibco.tibrv.TibrvTransport;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class for attempting to automatically discover services available through
 * RV daemons on a network.
 *
 */
public class Discoverer implements TibrvMsgCallback, Runnable {
    
    private static Logger LOG = Logger.getLogger("RVDiscoverer");
    
    private static final String ADV_SUBJECT = "_RV.INFO.SYSTEM.HOST.STATUS.*";

    /**
     * These defaults match the initial values of m_maxListeners (10) and m_maxHostListeners (1).
     */
    protected static final int DEFAULT_TOTAL_LISTENERS_ALLOWED = 10;
    protected static final int DEFAULT_NUMBER_HOST_LISTENERS_ALLOWED = 1;
    
    /*
     * Various lists that are used for storing sending points in the discovery process
     * and the RV processes that the discoverer will establish to listen for advisories.
     */
    private final ArrayList<String> m_seedHTTPAddr = new ArrayList<String>();
    /**
     * Holds the ServiceDesc entries added by addSeedService; start() uses it only to check that at
     * least one seed exists.
     */
    private final ArrayList m_seedServices         = new ArrayList();
    
    private final HashSet m_localNetworks = new HashSet();

    /*
     * Discovery config
     */
    private boolean         m_useRvtrace            = false;
    
    /*
     * Threads and timers used for the discovery and progress monitoring of RV
     * services.
     */
    private volatile boolean m_keepSearching        = true;
    private Thread          m_dispatchThread        = null;
    private Thread          m_discoverThread        = null;
    
    /**
     * Keyed by the daemon's HTTP address. A daemon is added only after at least one of its
     * services has been read.
     */
    private final HashMap           m_rvdList           = new HashMap();
    
    private final HashSet<String>   m_failedHostList    = new HashSet<String>();
    private final HashSet           m_failedServices    = new HashSet();
    private final HashSet<String>   m_discoveredServices= new HashSet<String>();
    
    /**
     * Keyed by ServiceDesc.getKey(). Entries are never removed or cleared, so each key is
     * subscribed at most once in the life of this Discoverer.
     */
    private final HashMap           m_serviceSubscribeList  = new HashMap();
    
    private final HostRegistry         m_hostRegistry          = new HostRegistry();
    /**
     * Guarded by its own monitor. Hosts leave the queue only through the listener timer, and
     * discovery stops when the queue is empty.
     */
    private final LinkedList<Host>     m_hostQueue             = new LinkedList<Host>();
    /**
     * Guarded by its own monitor. Each listener owns the transport it was created with, so removal
     * destroys both.
     */
    private final HashMap<String,TibrvListener> m_listeners    = new HashMap<String,TibrvListener>();
        
    /**
     * The first non-loopback address found. It stays null if there is none.
     */
    private       String                       m_localHostIP;
    
    /*
     * Listener attached to handle parsed bits from the discovery process
     */
    private final DiscovererProgressStats m_progressListener;
    private long                          m_progressRefreshPeriod;
    
    private long  m_processStartTime;
    /**
     * -1 means no listener has been created yet. The progress estimate then becomes -1 ms, which
     * reports as 0 s.
     */
    private long  m_lastListenerExpires = -1;
    
    /**
     * By default set up a timer that will execute periodically to update the 
     * created UI with the current progress.
     */
    private Timer m_progressTimer = new Timer(true);
    
    
    /**
     * Timer object that runs periodically at a fixed rate looking into the currently
     * pending services/hosts to create and start the appropriate number of listeners.
     * This is done by limiting the total/number of active listeners per host and
     * can be configured by the user.
     */
    private Timer m_listenerTimer = new Timer(true);
    
    /**
     * Limit the number of listeners per host so we dont hit the RVD with too many
     * connection requests.
     */
    private int m_maxHostListeners = 1;
    
    /**
     * Keep a global limit for the total number of listeners to try and be a good
     * multi-threaded application that keeps system resources and the network 
     * end points as happy as possible.
     */
    private int m_maxListeners = 10;
    
    
    
    /**
     * Interfaces are listed before the listener fields are set. A SocketException from that lookup
     * aborts construction.
     */
    public Discoverer(DiscovererProgressStats listener, long refreshPeriod) throws SocketException {
        
        /*
         * Collect as much info as possible about the available networks and the
         * network interfaces.
         */
        this.X_findNetworks();
        
        m_progressListener      = listener;
        m_progressRefreshPeriod = refreshPeriod;
        
        // minimum refresh interval of 1sec
        if (m_progressRefreshPeriod < 1000) {
            // A period under one second is raised to 1000 ms. For example, a request of 250 ms
            // becomes a 1000 ms refresh.
            m_progressRefreshPeriod = 1000;
        }
    }
    
    private void X_findNetworks() throws SocketException {
        
        boolean first = true;
        
        for (Enumeration nets = NetworkInterface.getNetworkInterfaces(); nets.hasMoreElements(); ) {
            NetworkInterface net = (NetworkInterface) nets.nextElement();
            for (Enumeration ipAddr = net.getInetAddresses(); ipAddr.hasMoreElements(); ) {
                InetAddress inet = (InetAddress)ipAddr.nextElement();
                if (!inet.isLoopbackAddress()) {
                    String addr = inet.getHostAddress();
                    
                    if (first) {
                        m_localHostIP = addr;
                        first = false;
                    }
                    
                    // replace last portion of the ip address with 255 to
                    // turn it into a broadcast address.
                    addr = addr.replaceFirst("\\.\\d+$", ".255");
                    m_localNetworks.add(addr);
                    
                    LOG.log(Level.INFO, "Local network found: " + addr);
                }
            }
        }
    }
    
    /**
     * Set the maximum number of listeners that should be created per host.
     * @param maxHostListeners
     *          The max number of simultaneous listeners to create per host.
     */
    public void setMaxHostListeners(int maxHostListeners) {
        m_maxHostListeners = maxHostListeners;
    }
    
    /**
     * Return the maximum number of listeners that are created per host.
     * @return
     *          The maximum number of listeners allows per host
     */
    public int getMaxHostListeners() {
        return m_maxHostListeners;
    }

    /**
     * Set the maximum number of listeners active at once across all hosts.
     * @param maxTotalListeners
     */
    public void setMaxTotalListeners(int maxTotalListeners) {
        m_maxListeners = maxTotalListeners;
    }
    
    /**
     * Return the maximum number of listeners active at once across all hosts.
     * @return
     */
    public int getMaxTotalListeners() {
        return m_maxListeners;
    }
    
    /**
     * Controls wether or not rvtrace should be used to discover RVDs from
     * the SNMP service.
     * @param useRvtrace
     */
    public void setRvTraceMode(boolean useRvtrace) {
        m_useRvtrace = useRvtrace;
    }
    
    /**
     * Retrieve the current use rvtrace flag
     * @return
     */
    public boolean getRvTraceMode() {
        return m_useRvtrace;
    }
    
    /**
     * Return the first non-loopback local IP address found.
     * @return
     */
    public String getLocalHostIP() {
        return m_localHostIP;
    }
    
    /**
     * Returns a flag indicating if the RV Discoverer is running or not. This 
     * is determinal by the keepSearching flag.
     * 
     * @return
     *  True if still running false if not
     * 
     */
    public boolean isRunning() {
        return m_keepSearching;
    }

    /**
     * Resets the state of the discoverer
     */
    public void resetState() {
        /*
         * Remove old entries from the lists to reset the discoverer
         */
        m_seedHTTPAddr.clear();
        m_seedServices.clear();
        m_hostRegistry.reset();
        m_failedHostList.clear();
        m_failedServices.clear();
        m_rvdList.clear();
        m_listeners.clear();
    }
    
    public Collection getFailedHosts() {
        // These are copies, so callers can iterate them while the discovery threads keep changing
        // the originals.
        return (HashSet)m_failedHostList.clone();
    }
    
    public Collection getFailedServices() {
        return (HashSet)m_failedServices.clone();
    }
    
    public Collection getAllRVDs() {
        // The values view belongs to a clone, so later discoveries do not appear in it.
        return ((HashMap)m_rvdList.clone()).values();
    }
    
    protected void querySMNPServiceInfo() {
        LOG.log(Level.INFO, "Querying for SNMP service information...");
        RvdServiceInfoViaSNMP query = null;
        try {
            query = new RvdServiceInfoViaSNMP(this);
            query.start();
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Failed to query for rvtrace SNMP data", e);
        } finally {
            // stop() runs even when start() threw.
            if (query != null) {
                query.stop();
            }
            LOG.log(Level.INFO, "Finished querying for SNMP service information.");
        }
    }
    
    /**
     * Adds a seed value to the discoverer. This will later be used to
     * attempt a connection to the RV daemon.
     * 
     * @param host   The RV daemon host
     * @param port
     */
    public void addSeedHttpDaemon(String host, String port) {
        try {
            if (host.equalsIgnoreCase("localhost")) {
                // "localhost" is replaced by the machine's own address, so seeds compare by IP. An
                // unresolvable host is logged and dropped, not stored.
                host = InetAddress.getLocalHost().getHostAddress();
            } else {
                host = InetAddress.getByName(host).getHostAddress();
            }
        } catch (UnknownHostException e) {
            LOG.log(Level.SEVERE, "Failed to add HTTP RVD seed - failed to get host IP address: " + host, e);
            return;
        }
        
        // add this to the list of seed http addresses
        String addr = "http://" + host + ":" + port;
        m_seedHTTPAddr.add(addr);
        LOG.log(Level.INFO, "Adding HTTP seed value: " + addr);
    }
    
    /**
     * Adds a paired RV service/daemon definition. Each valid pair will result
     * in a new thread to be started to listen on a specified service and to connect
     * through the specified daemon.
     * 
     * @param service   The service to listen to
     * @param network   The network to listen to
     * @param daemon	The RV daemon to use
     * @throws Exception 
     */
    public void addSeedService(String service, String network, String daemon) throws Exception {
        // empty service means 7500
        if (service == null || service.length() == 0) {
        	service = "7500";
        }
        
        // empty daemon means default to 7500
        if (daemon == null || daemon.length() == 0) {
        	daemon = "tcp:7500";
        }
        
        if (network == null || network.length() == 0) {
        	// This needs at least one non-loopback interface, or the index throws. Which network
        	// is chosen follows HashSet order.
        	network = (String)m_localNetworks.toArray()[0];
        }
        
        String hostName = "localhost";
        
        // lets try and determine if where this service is coming from by checking the daemon value
    	int firstColon = daemon.indexOf(':');
    	int lastColon  = daemon.lastIndexOf(':');
    	
    	// Two different colons mean "tcp:host:port": "tcp:rvhost:7500" yields "rvhost".
    	// "tcp:7500", or a daemon with no colon (both -1), keeps "localhost".
    	if (firstColon != lastColon) {
    		// must be a remote machine
    		hostName = daemon.substring(firstColon + 1, lastColon);
    	} 
    	
        Host host = m_hostRegistry.registerHost(hostName);
        // The source network is always the default local network here, whatever network was given.
        ServiceDesc svc = new ServiceDesc(this, null, service, network, daemon, (String)m_localNetworks.toArray()[0]);
        host.queueService(svc);
        this.X_queueHost(host);
        
        m_seedServices.add(svc);
        LOG.log(Level.INFO, "Adding Service seed value: " + svc + ", host: " + hostName);
    }
    
    
    /**
     * Facilitate the call to the full discovery process, optionally blocking
     * until the discovery thread has finished.
     * 
     * @param block  Whether to wait for the discovery thread to finish.
     */
    public void startDiscovery(boolean block) {
        LOG.log(Level.INFO, "Starting RV discovery...");
        
        // create and start a timer to update the progress
        this.X_createProgressTimer();
        // The progress timer starts first so the start time covers the whole run. With block=true
        // this call returns only after the discovery thread ends.
        this.X_createDiscovererThread(block);
    }
    
    public synchronized void stopDiscovery() {
        
        // Clearing the flag first ends the dispatcher loop and the scrape loops even when the
        // timers were already cancelled.
        m_keepSearching = false;
        
        // check the timer varaible to determine of we have been cancelled already
        if (m_progressTimer == null) {
            // A null timer means an earlier call already stopped everything, so repeated calls
            // (including the one from the listener timer) only clear the flag.
            return;
        }
        
        LOG.log(Level.INFO, "Stopping RV discovery...");
        m_progressTimer.cancel();
        m_progressTimer = null;
        
        // This can run inside the listener timer's own task. Timer.cancel() there lets the current
        // run finish and schedules no more.
        m_listenerTimer.cancel();
        m_listenerTimer = null;
        
        
        try {
            if (m_dispatchThread != null) {
                // The joins wait at most one second each, so stopping never hangs on a stuck
                // dispatch.
                m_dispatchThread.join(1000);
            }
            if (m_discoverThread != null) {
                m_discoverThread.join(1000);
            }
        } catch (InterruptedException ie) {}
        
        if (m_progressListener != null) {
            // -2 is sent only here. Periodic updates report an estimate of -1 or more seconds,
            // which truncates to 0 or more.
            m_progressListener.updatedProgessStats(-2, -1, -1, -1, -1, -1, -1, -1, -1);
        }
    }
    
    /**
     * Main method that controls the discovery process. It firstly scrapes
     * the seed http daemon spec to determine what services and multicast
     * groups we should be listening for
     * 
     * @throws Exception
     */
    private void start() throws Exception {
        LOG.log(Level.INFO, "Starting discovery thread");
        
        if (m_useRvtrace) {
            /*
             * Use the SNMP discoverer to run the rvtrace.exe process and process
             * the output of services on each host.
             */
            this.querySMNPServiceInfo();
        }
        
        // A stop requested during the SNMP query ends the run here without raising the no-seed
        // error.
        if (!m_keepSearching) return;
        
        // need at least one seed value (addr/service) to get started
        if (m_seedServices.isEmpty() && m_seedHTTPAddr.isEmpty() && !m_useRvtrace) {
        	String msg = GHMessages.Discoverer_needVaildSeedStartDiscoveryProcException1;
            LOG.log(Level.SEVERE, "Need at least one valid seed to start discovery process!");
            throw new Exception(msg);
        } else if (m_seedHTTPAddr.isEmpty() && m_seedServices.isEmpty()) {
        	// This branch is reached only with rvtrace on, when the seed lists are still empty
        	// after the query.
        	String msg = GHMessages.Discoverer_noSeedFoundUsingRvtraceProcException +
			             GHMessages.Discoverer_needVaildSeedStartDiscoveryProcException2;
        	
            LOG.log(Level.SEVERE, "No seeds found using the rvtrace.exe process\nNeed at least one valid seed to start discovery process!");
        	throw new Exception(msg);
        }
        
        // Allow for invalid http daemon info to be specified. If it fails to load the
        // page then we will try to use the advisory messages.  We may end up with a bunch
        // of services that don't work but at lest its something.
        for (int i = 0; i < m_seedHTTPAddr.size(); i ++) {
            String httpSeed = m_seedHTTPAddr.get(i);
            try {
                this.scrapeDaemonInfo(httpSeed);
            } catch (Exception e) {
                LOG.log(Level.SEVERE, "Specified RVD daemon details are invalid - " + httpSeed);
                // A failing HTTP seed is recorded and skipped, so the other seeds and advisory
                // messages can still feed discovery.
                m_failedHostList.add(httpSeed);
            }
        }
        
        /*
         * create a dispatcher thread
         */
        m_dispatchThread = new Thread(this);
        // HTTP seeds are scraped before the dispatcher starts, so their hosts are already queued
        // when the listener timer first runs.
        m_dispatchThread.start();
        
        // create time task to servers listeners.
        this.X_createSubscriberWatcherTimer();
        
        try {
            // The join keeps this thread alive until dispatch stops. Only then does the caller's
            // finally block destroy the listeners and close Tibrv.
            m_dispatchThread.join();
        } catch (InterruptedException e) {}
    }
    
    private void X_createDiscovererThread(boolean block) {
        try {
            m_discoverThread = new Thread() {
                public void run() {
                    String error = null;
                    try {
                        // Each thread that opens Tibrv closes it in the same thread. Here the
                        // close is in the finally block.
                        Tibrv.open();
                        Discoverer.this.start();
                    } catch (TibrvException e) {
                        error = "Failed to initialise RV library: " + e.getMessage();
                        LOG.log(Level.SEVERE, error, e);
                        return;
                    } catch (Exception e) {
                        error = "Failed to start RV Discoverer - " + e.getMessage();
                        LOG.log(Level.SEVERE, error, e);
                        return;
                    
                    } finally {
                        
                        /*
                         * Remove all remaining listeners once we have finished with the
                         * discovery process.
                         */
                        synchronized (m_listeners) {
                            LOG.log(Level.INFO, "Removing all remaining RV listeners");
                            Iterator it = m_listeners.values().iterator();
                            
                            while (it.hasNext()) {
                                TibrvListener list = (TibrvListener)it.next();
                                // The transport is destroyed along with the listener because
                                // createListener makes one transport per listener.
                                list.getTransport().destroy();
                                list.destroy();
                            }
                        }
                        
                        try {
                            Tibrv.close();
                        } catch (TibrvException e1) {}
                        
                        if (error != null) {
                            // Startup failures stop discovery and reach the progress listener
                            // only through this message. The thread then ends quietly.
                            stopDiscovery();
                            if (m_progressListener != null) {
                                m_progressListener.onMsg(error, true);
                            }
                        }
                        
                        LOG.log(Level.INFO, "Discovery thread exiting");
                    }
                }
            };
            
            m_discoverThread.start();
            if (block) m_discoverThread.join();
            
        } catch (InterruptedException e) {}
    }
    
    /**
     * Create a timertask that is used to periodially refresh the user interface
     * showing the progress of the discovery process.  The refresh period is passed 
     * in and the statistics captured from this process is that incurs as the configured
     * timer elaspses.
     */
    private void X_createProgressTimer() {
        LOG.log(Level.INFO, "Creating progress timer");
        m_processStartTime = System.currentTimeMillis();
        
        TimerTask updateStats = new TimerTask() {
            public void run() {
                if (m_progressListener != null) {
                    long totalElaspedTime = (System.currentTimeMillis() - m_processStartTime) / 1000;
                    // This is the time until the newest listener expires. It is negative after
                    // expiry or before any listener exists.
                    long estCompTime      = m_lastListenerExpires - System.currentTimeMillis();
                   
                    estCompTime = (estCompTime < 0) ? -1 : estCompTime;
                    
                    // count number of pending listeners that are left
                    int servicesPending = 0;
                    synchronized (m_hostQueue) {
                        for (Host host: m_hostQueue) {
                           servicesPending += host.getServicesPending();
                        }
                    }
        
                    if (servicesPending > 0) {
                        // The pending count is divided as integers by the smaller limit, at about
                        // 95 s each. For example, 7 pending with a limit of 2 gives 3 * 95000 ms,
                        // which reports as 285 s. A limit of 0 makes this division throw.
                        estCompTime = (long) (Math.round(servicesPending / Math.min(m_maxListeners, m_maxHostListeners)) * 95000L + 0.5);
                    }
                    
                    // Milliseconds are converted to seconds with integer truncation, so -1 ms
                    // reports as 0.
                    estCompTime = estCompTime / 1000;
                    m_progressListener.updatedProgessStats(
                    		estCompTime, 
                    		totalElaspedTime, 
                    		m_failedHostList.size(), 
                    		m_failedServices.size(), 
                    		m_rvdList.size(), 
                    		m_discoveredServices.size(),
                    		m_listeners.size(),
                    		servicesPending,
                    		m_hostRegistry.getTotalHosts());
                }
            }
        };
        
        // The first run is immediate, then it repeats every m_progressRefreshPeriod ms (at least
        // 1000).
        m_progressTimer.schedule(updateStats, 0, m_progressRefreshPeriod);
    }

    
    /**
     * Create a timertask that starts pending listeners within the configured limits.
     */
    private void X_createSubscriberWatcherTimer() {
        LOG.log(Level.INFO, "Creating listener timer");
        
        /*
         * This timer is designed to run every second and check the status of the 
         * listeners in terms of start time and expired time.  If we are still
         * cool AND the limits have not been breached then we can have another
         * pop, if not then we wait.
         */
        TimerTask watchSubscribers = new TimerTask() {
            public void run() {
            	int numberActive = 0;
            	long currentTime = System.currentTimeMillis();
            	boolean queueEmpty = false;
            	
                // Attempt to create number of listeners up to the max number allowed to block.
                // On the expiry of each listeners, we wil start another. Guaranteeing 
                // a maximum number of listeners will be active at any point in time.
                synchronized(m_hostQueue) {
                	for (Host host: m_hostQueue) {
                		// 1st check how many active listeners are still running
                		numberActive += host.checkActiveListeners(currentTime);
                	}
                	
                	// Counting first also drops expired listeners, so their slots are free in the
                	// same tick. For example, with a limit of 10 and 4 still active, up to 6 new
                	// listeners may start.
                	int numSlotsAvailable = m_maxListeners - numberActive;
                	
                	if (numSlotsAvailable > 0) {
                    	// 2nd Start up to numSlotsAvailable number of pending listeners
                    	Iterator<Host> itr = m_hostQueue.iterator();
                    	
                    	while((numSlotsAvailable > 0) && itr.hasNext()) {
                    		Host host = (Host)itr.next();
                    		
                    		// No host gets more than the per-host limit, even when more total
                    		// slots are free.
                    		int maxAllowed = Math.min(numSlotsAvailable, m_maxHostListeners);
                    		int newActiveCount =  host.startPendingListeners(currentTime, maxAllowed);
                    		
                    		numSlotsAvailable -= newActiveCount;
                    		
                    		// A host leaves the queue only when it started nothing this tick and
                    		// has nothing running. A host that is merely at its limit stays
                    		// queued.
                    		if (newActiveCount == 0 && !host.hasActiveListeners()) {
                    			itr.remove();
                    		}
                    	}
                	}
                	
                	// An empty queue on any tick ends discovery. Hosts queued after that point are
                	// never started.
                	if (m_hostQueue.size() == 0) {
                		// no more hosts to process. kill the timer
                		queueEmpty = true;
                	}
                }
                
                if (queueEmpty) {
                	stopDiscovery();
                }
            }
        };

        /*
         * Check every second
         */
        synchronized (this) {
            if (m_listenerTimer != null) {
                m_listenerTimer.schedule(watchSubscribers, 0, 1000);
            }
        }
    }
    
    
    /**
     * Scrape the RV daemon page for the RV services that are running
     * on this specific daemon and the multicast addresses that it is
     * currently publishing.
     * 
     * @param httpAddr
     */
    public synchronized void scrapeDaemonInfo(String httpAddr) {
    	
        // have we already processes this daemon before?
        if (m_rvdList.containsKey(httpAddr) || m_failedHostList.contains(httpAddr)) {
            // Daemons already scraped or already failed are skipped, so repeated advisories from
            // one daemon cost only this log line.
            LOG.log(Level.INFO, "Already scraped Daemon info: " + httpAddr);
            return;
        }

        LOG.log(Level.INFO, "Scraping Daemon info: " + httpAddr);
        
        RVDHTTPScraper scraper = new RVDHTTPScraper(httpAddr);
        
        Map general = scraper.getGeneralInfo();
        Collection services = scraper.getServices();
        
        if (general == null || services == null) {
            // this probably failed, mark the RVD as failed so that we don't keep trying
            LOG.log(Level.SEVERE, "Failed to retrieve information from the RV daemon - " + httpAddr);
            // Recording the failure stops later advisories from retrying this daemon.
            m_failedHostList.add(httpAddr);
            return;
        }
        
        // create a list of all the RVDs that have been retrieved from the web page and allocated
        // them to a host based on the hostname.
        String hostName = (String)general.get("hostName");
        String hostIP   = (String)general.get("ipAddress");
        
        if (hostName == null || hostName.length() == 0) {
            // With no reported host name, the IP address serves as the name.
            hostName = hostIP;
        }
        
        // register the host within the registry
        Host host = m_hostRegistry.registerHost(hostIP, hostName);
        
        // create an internal rvd representation
        Rvd rvd = null;
        String clientPort = (String)general.get("clientPort");
        
        try {
            rvd = new Rvd(host, httpAddr, clientPort);
        } catch (MalformedURLException e) {
            LOG.log(Level.SEVERE, "Invalid URL specified for HTTP daemon address!", e);
            return;
        }
        
        // now start connecting to the various services discovered using
        // the TibrvTransport
        Iterator it = services.iterator();
        // Clearing m_keepSearching stops the walk between services. Services not yet visited are
        // never queued.
        while (it.hasNext() && m_keepSearching) {
            Map itm = (Map)it.next();
            String service = (String)itm.get("service");
            String network = (String)itm.get("network");
            String sourceNetwork = (String)m_localNetworks.toArray()[0];
            String daemon  = "tcp:" + clientPort;
            
            // A multicast group is written as ";group" with the default local source network. Any
            // other address becomes the source network. If that address is not one of ours, the
            // daemon is reached remotely through the host name.
            try {
                
                // determine if the network is local by determining if our address is a local or multicast address
                if (InetAddress.getByName(network).isMulticastAddress()) {
                    // this is a multicast address and we are local
                    network = ";" + network;
                } else {
                    sourceNetwork = network;
                    
                    // it's not a multicast address so its a localhost multicast address.
                    // determine if it is registered as one of the local network address
                    // else we need to use the daemon address is this.
                    if (!m_localNetworks.contains(network)) {
                        // For example, with host "rvhost" and client port "7500", this gives
                        // "tcp:rvhost:7500".
                        daemon = "tcp:" + hostName + ":" + clientPort;
                    }
                }
            } catch (UnknownHostException e) {}

            
            ServiceDesc svc = new ServiceDesc(this, rvd, String.valueOf(service), network, daemon, sourceNetwork);
            LOG.log(Level.INFO, "Found service: " + svc);
            
            String svcKey = svc.getService() + svc.getNetwork() + svc.getDaemon();
            if (!m_discoveredServices.contains(svcKey)) {
              m_discoveredServices.add(svcKey);
            
              if (m_progressListener != null) {
                  // Try to mark if the daemon is local or remote. This is used to set
                  // the daemon connectionString when connecting to the servies.
                  m_progressListener.discoveredService(svc, rvd, rvd.getHost().getHostIPAddress().equals(m_localHostIP));
              }
            }
            
            // A daemon that reports no services is never stored here, so a later advisory scrapes
            // it again.
            m_rvdList.put(httpAddr, rvd);
            
        }
        
        // now lets queue this host so it can be process to look for all the services
        // that were discovered from the scraping the xml file from the RVD
        this.X_queueHost(host);
    }
    
    /**
     * 
     * @param host  The host to queue
     */
    private void X_queueHost(Host host) {
        synchronized(m_hostQueue) {
            if (!m_hostQueue.contains(host)) {
                LOG.log(Level.INFO, "Adding host machine to queue: " + host);
                m_hostQueue.add(host);
            }
        }
    }

    
    /**
     * Attempt to listen on the specified service using the provided daemon
     * reference.
     * 
     * @param svc  The service descriptor
     * @return boolean indicating wether the listener was created or not
     */
    public boolean createListener(ServiceDesc svc) {
        if (!m_keepSearching) return false;
        
        String key = svc.getKey();
        // A key stays here after its listener stops, so a service already tried is never
        // subscribed again.
        if (m_serviceSubscribeList.containsKey(key)) {
            LOG.log(Level.INFO, "Service has already been subscribed to: " + svc);
            return false;
        }
        
        try {
            LOG.log(Level.INFO, "Creating listener for service: " + svc + " key:" + key);
            
            // create a new subscription 
            TibrvTransport trans = new TibrvRvdTransport(svc.getService(), svc.getNetwork(), svc.getDaemon());
            // Messages on the default queue are delivered to onMsg only while the dispatcher
            // thread in run() is dispatching.
            TibrvListener listener = new TibrvListener(Tibrv.defaultQueue(), this, trans, ADV_SUBJECT, null);
            
            // add this to the list so that it can be removed by the main dispatcher thread
            // later on
            synchronized(m_listeners) {
                m_listeners.put(key, listener);
                m_serviceSubscribeList.put(key, svc);
                // This is overwritten with each new listener's expiry and feeds the time-left
                // estimate when nothing is pending.
                m_lastListenerExpires = svc.getExpireTime();
            }
            
            return true;
            
        } catch (TibrvException e) {
            LOG.log(Level.SEVERE, "Failed to create listener for Service - " + svc, e);
        }
        
        return false;
    }
    
    public void stopListener(ServiceDesc desc) {
        LOG.log(Level.INFO, "Stopping listener for service: " + desc);
        
       String key = desc.getKey();
       synchronized(m_listeners) {
           TibrvListener list = (TibrvListener)m_listeners.get(key);
           if (list != null) {
               list.getTransport().destroy();
               list.destroy();
               
               // Only the listener map is cleared. The subscribe-list entry remains, so the
               // service is not retried.
               m_listeners.remove(key);
           }
       }
    }
    

    
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        LOG.log(Level.INFO, "Starting message dispatcher thread");
        
        try {
            Tibrv.open();
            TibrvQueue queue = Tibrv.defaultQueue();
            
            // do we want to keep processing the RV daemons to find anymore
            // services etc??
            while (m_keepSearching) {                
                // sit around and discover the services and their processes
                try {
                    // The wait is at most one second, so a cleared m_keepSearching is noticed
                    // within about a second.
                    queue.timedDispatch(1.0);
                    
                } catch (TibrvException e) {
                    e.printStackTrace();
                    
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            
            Tibrv.close();
            
        } catch (TibrvException e1) {
            LOG.log(Level.SEVERE, "Failed to initialise/close RV library", e1);
        }
        
        LOG.log(Level.INFO, "Dispatcher thread exiting");
    }

    public HashSet getLocalNetworks() {
        return m_localNetworks;
    }
    
    
    public void onMsg(TibrvListener listener, TibrvMsg msg) {
       
        TibrvIPAddr  hostIp = null;
        TibrvIPAddr  httpAddr = null;
        TibrvIPPort httpPort = null;
        
        String addr = null;
        
        boolean error = false;
        
        try {
            // These are host status advisories from ADV_SUBJECT. All three fields are needed to
            // build the daemon's HTTP address.
            hostIp   = (TibrvIPAddr)msg.get("hostaddr");
            httpAddr = (TibrvIPAddr)msg.get("httpaddr");
            httpPort = (TibrvIPPort)msg.get("httpport");
            
            if (hostIp == null) {
                LOG.log(Level.SEVERE, "Failed to extract hostaddr information from advisory message");
                error = true;
            }
            
            if (httpAddr == null) {
                LOG.log(Level.SEVERE, "Failed to extract httpaddr information from advisory message");
                error = true;
            }
            
            if (httpPort == null) {
                LOG.log(Level.SEVERE, "Failed to extract httpaddr information from advisory message");
                error = true;
            } 
            
            if (error) {  
                LOG.log(Level.SEVERE, "Advisory message with errors: " + msg);
                return;
            }
            
            addr = "http://" + httpAddr.getAsString() + ":" + httpPort.toString();
            
            // scrape the daemon info
            LOG.log(Level.INFO, "Received Host Info message from: " + hostIp + " - " + addr);
            // The scrape runs on the dispatcher thread and holds this object's lock, so no other
            // message is dispatched until it returns.
            this.scrapeDaemonInfo(addr);
            
        } catch (TibrvException e) {
            LOG.log(Level.SEVERE, "Failed to extract fields from advisory message", e);
        }
    }
}

/*
 * Holds the connection settings for a TIBCO Hawk console, saves them to a Config and restores them
 * from one, and opens the console over either an EMS or an RV transport. Once started, it
 * registers itself as the agent monitor's listener. It keeps a map of the agents that are
 * currently alive, keyed by unique name. It hands the first sighting of each agent, and each micro
 * agent added to a known agent, to the abstract hooks that subclasses implement. The usual order
 * is initialise, which restores settings, lets the subclass load its own entries and optionally
 * starts, and later stopHawkConsole, which shuts down and clears the agent map.
 */
package com.talnoro.ghviewer.plugins.hawk.console;

import COM.TIBCO.hawk.console.hawkeye.AgentInstance;
import COM.TIBCO.hawk.console.hawkeye.AgentManager;
import COM.TIBCO.hawk.console.hawkeye.AgentMonitor;
import COM.TIBCO.hawk.console.hawkeye.AgentMonitorEvent;
import COM.TIBCO.hawk.console.hawkeye.AgentMonitorListener;
import COM.TIBCO.hawk.console.hawkeye.ConsoleInitializationException;
import COM.TIBCO.hawk.console.hawkeye.MicroAgentListMonitorEvent;
import COM.TIBCO.hawk.console.hawkeye.MicroAgentListMonitorListener;
import COM.TIBCO.hawk.console.hawkeye.TIBHawkConsole;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghviewer.plugins.hawk.HawkAgentInfo;
import com.talnoro.ghviewer.plugins.hawk.HawkPluginException;
import com.talnoro.utils.password.InvalidPasswordException;
import com.talnoro.utils.password.Password;
import com.talnoro.utils.password.UnknownAlgorithmException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.TooManyListenersException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Monitors Hawk Agent availability and abstracts the base connectivity to TIBCO
 * Hawk. It is extended by others to do more specific tasks.
 * </p>
 */
public abstract class HawkAbstractConsole implements AgentMonitorListener, MicroAgentListMonitorListener {

    /**
     * Name of the config node that saveState writes and initialise looks up; the keys below are
     * entries inside that node.
     */
    public static final String CONFIG_HAWK_CONSOLE = "hawkConsole";

    public final static String CONFIG_DOMAIN = "domain";

    public final static String CONFIG_RV_DAEMON = "daemon";

    public final static String CONFIG_RV_SERVICE = "service";

    public final static String CONFIG_RV_NETWORK = "network";

    /**
     * These EMS keys only take effect when the transport is EMS; otherwise the three RV entries
     * are used.
     */
    public final static String CONFIG_EMS_URL = "url";
    public final static String CONFIG_EMS_USER = "user";
    public final static String CONFIG_EMS_PASSWORD = "password";

    /**
     * Transport selector: startHawkConsole compares it with TRANSPORT_TYPE_EMS ignoring case and
     * treats any other value as RV.
     */
    public final static String CONFIG_TRANSPORT_TYPE = "transport";
    public final static String TRANSPORT_TYPE_RV = "RV";
    public final static String TRANSPORT_TYPE_EMS = "EMS";

    /**
     * Child node name used by subclasses for their stored micro agent lists, which sit inside the
     * same hawkConsole node.
     */
    public final static String CONFIG_NORMALISED_MICRO_AGENTS = "normalisedMicroAgents";

    /**
     * Each of these stays null until startHawkConsole reaches the step that sets it, and
     * stopHawkConsole resets it to null.
     */
    private TIBHawkConsole m_hawkConsole;
    private AgentManager m_hawkAgentManager;
    private AgentMonitor m_hawkAgentMonitor;

    /**
     * Agents currently alive, keyed by unique name; this map decides which alive events reach
     * agentAvailable and which micro agent events are forwarded.
     */
    private final HashMap<String, HawkAgentInfo> m_hawkAgentList = new HashMap<String, HawkAgentInfo>();

    private String m_domain = "";

    /**
     * The RV defaults apply until restoreState or setFromStrings overrides them; the referenced
     * constants are compile-time constants, so using them before their declaration compiles.
     */
    private String m_rvService = DEFAULT_SERVICE;
    private String m_rvNetwork = DEFAULT_NETWORK;
    private String m_rvDaemon = DEFAULT_DAEMON;

    private String m_emsURL = "";
    private String m_emsUser = "";
    /**
     * Held in plain form in memory; saveState stores it encrypted and restoreState decodes it
     * back.
     */
    private String m_emsPassword = "";

    private String m_transportType = TRANSPORT_TYPE_RV;

    private static final String DEFAULT_DAEMON = "tcp:7474";

    private static final String DEFAULT_DOMAIN = "";

    private static final String DEFAULT_NETWORK = "";

    private static final String DEFAULT_SERVICE = "7474";

    /**
     * Builds a new config node from the current fields and does not need a started console. The
     * password goes through Password and is stored only in its encrypted form, which restoreState
     * later decodes.
     */
    public Config saveState() {

        Config cfgHawkConsole = new SimpleXMLConfig(CONFIG_HAWK_CONSOLE);
        cfgHawkConsole.set(CONFIG_DOMAIN, m_domain);
        cfgHawkConsole.set(CONFIG_TRANSPORT_TYPE, m_transportType);
        cfgHawkConsole.set(CONFIG_RV_SERVICE, m_rvService);
        cfgHawkConsole.set(CONFIG_RV_NETWORK, m_rvNetwork);
        cfgHawkConsole.set(CONFIG_RV_DAEMON, m_rvDaemon);
        cfgHawkConsole.set(CONFIG_EMS_URL, m_emsURL);
        cfgHawkConsole.set(CONFIG_EMS_USER, m_emsUser);

        Password pw = new Password();
        pw.setPassword(m_emsPassword);
        String encrypted = pw.getEncryptedPassword();
        cfgHawkConsole.set(CONFIG_EMS_PASSWORD, encrypted);

        return cfgHawkConsole;
    }

    public String getDaemon() {
        return m_rvDaemon;
    }

    public String getDomain() {
        return m_domain;
    }

    public String getEMSPassword() {
        return m_emsPassword;
    }

    public String getEMSURL() {
        return m_emsURL;
    }

    public String getEMSUser() {
        return m_emsUser;
    }

    public AgentManager getHawkAgentManager() {
        return m_hawkAgentManager;
    }

    public String getNetwork() {
        return m_rvNetwork;
    }

    public String getService() {
        return m_rvService;
    }

    public String getTransportType() {
        return m_transportType;
    }

    /**
     * Subclass hook. The two-argument initialise calls it with the hawkConsole node after
     * restoreState and before any start, so a subclass can read its own entries from that same
     * node.
     */
    protected abstract void initialise(Config p_initConfig);

    /**
     * A null config returns silently, and a config without a hawkConsole child leaves the settings
     * and the console untouched.
     */
    public void initialise(Config p_initConfig, boolean p_startConsole) throws HawkPluginException {
        if (p_initConfig == null) {
            // Config has been cleared
            return;
        }

        Config cfgHawkConsole = p_initConfig.getChild(CONFIG_HAWK_CONSOLE);
        if (cfgHawkConsole != null) {
            restoreState(cfgHawkConsole);

            // Settings are restored first so that both the subclass hook and the console started
            // below see them.
            initialise(cfgHawkConsole);

            if (p_startConsole) {
                startHawkConsole();
            }
        }
    }

    /**
     * Runs on each agent alive event. The agent is recorded and passed to agentAvailable only if
     * its unique name is not already in the map.
     */
    public void onAgentAlive(AgentMonitorEvent p_event) {
        AgentInstance agentInstance = p_event.getAgentInstance();

        HawkAgentInfo hawkAgent = new HawkAgentInfo(agentInstance, this);
        Logger.getLogger(LOGGER_NAME).log(Level.INFO,
                                          "Received event 'Hawk Agent Alive' - " + hawkAgent);

        String uniqueName = hawkAgent.getUniqueName();
        // Repeated alive events for the same name are ignored until onAgentExpired removes the
        // entry.
        if (m_hawkAgentList.get(uniqueName) == null) {
            m_hawkAgentList.put(uniqueName, hawkAgent);

            // The agent stays in the map even if the subclass hook throws, so a later alive event
            // for it does not retry the hook.
            try {
                agentAvailable(p_event, hawkAgent);
            } catch (HawkPluginException e) {
                Logger.getLogger(LOGGER_NAME).log(Level.SEVERE,
                                                  "Error while receiving onAgentAlive - " + e.getMessage());
            }
        }
    }

    /**
     * A fresh HawkAgentInfo is built only to compute the map key; removing a name that is not in
     * the map changes nothing.
     */
    public void onAgentExpired(AgentMonitorEvent p_event) {
        HawkAgentInfo hawkAgent = new HawkAgentInfo(p_event.getAgentInstance(), this);
        Logger.getLogger(LOGGER_NAME).log(Level.INFO,
                                          "Received event 'Hawk Agent Expired' - " + hawkAgent);

        String uniqueName = hawkAgent.getUniqueName();
        m_hawkAgentList.remove(uniqueName);
    }

    public void onMicroAgentAdded(MicroAgentListMonitorEvent p_maEvent) {
        HawkAgentInfo hawkAgentVolatile = new HawkAgentInfo(p_maEvent.getAgentInstance(), this);

        String uniqueName = hawkAgentVolatile.getUniqueName();
        // The subclass receives the info stored at the alive event, not the fresh one. A micro
        // agent of an agent missing from the map is logged with a null agent and then dropped.
        HawkAgentInfo agentInfo = m_hawkAgentList.get(uniqueName);

        Logger.getLogger(LOGGER_NAME).log(Level.INFO,
                                          "Received event 'Hawk MicroAgent Added' - Agent:" + agentInfo + " MicroAgent: " + p_maEvent.getMicroAgentID().getDisplayName());

        if (agentInfo != null) {
            P_microAgentAvailable(p_maEvent, agentInfo);
        }
    }

    /**
     * Only logs; neither the agent map nor the subclass is updated.
     */
    public void onMicroAgentRemoved(MicroAgentListMonitorEvent p_maEvent) {
        HawkAgentInfo hawkAgentVolatile = new HawkAgentInfo(p_maEvent.getAgentInstance(), this);
        Logger.getLogger(LOGGER_NAME).log(Level.INFO,
                                          "Received event 'Hawk MicroAgent Removed' - Agent:" + hawkAgentVolatile + " MicroAgent: " + p_maEvent.getMicroAgentID().getDisplayName());
    }

    /**
     * Called once per newly alive unique name; an exception thrown here is logged by onAgentAlive
     * and not propagated.
     */
    protected abstract void agentAvailable(AgentMonitorEvent p_event, HawkAgentInfo p_agentInfo) throws HawkPluginException;

    /**
     * Called only for micro agents whose owning agent is already in the alive map.
     */
    protected abstract void P_microAgentAvailable(MicroAgentListMonitorEvent p_maEvent, HawkAgentInfo p_agentInfo);

    /**
     * Each getString passes the current value as its default, so keys missing from the config keep
     * whatever value is already set.
     */
    public void restoreState(Config p_config) {

        m_domain = p_config.getString(CONFIG_DOMAIN, m_domain);

        m_transportType = p_config.getString(CONFIG_TRANSPORT_TYPE, m_transportType);

        m_rvDaemon = p_config.getString(CONFIG_RV_DAEMON, m_rvDaemon);
        m_rvNetwork = p_config.getString(CONFIG_RV_NETWORK, m_rvNetwork);
        m_rvService = p_config.getString(CONFIG_RV_SERVICE, m_rvService);

        m_emsURL = p_config.getString(CONFIG_EMS_URL, m_emsURL);
        m_emsUser = p_config.getString(CONFIG_EMS_USER, m_emsUser);

        // When the key is absent, the current plain password is the default, so it is also fed to
        // the decoder below.
        String encryptedPass = p_config.getString(CONFIG_EMS_PASSWORD, m_emsPassword);

        // A non-empty value is decoded; if Password rejects it, the raw text is kept as the
        // password, so an unencrypted value in the config still works. An empty value gives an
        // empty password.
        if (encryptedPass.length() != 0) {
            Password pw = null;
            try {
                pw = new Password(encryptedPass);
                m_emsPassword = pw.getPassword();
            } catch (UnknownAlgorithmException e) {
                Logger.getLogger(LOGGER_NAME).log(Level.SEVERE,
                                                  "UnknownAlgorithmException - Failed to decode password, password may not be encrypted.", e);
                m_emsPassword = encryptedPass;
            } catch (InvalidPasswordException e) {
                Logger.getLogger(LOGGER_NAME).log(Level.SEVERE,
                                                  "InvalidPasswordException - Failed to decode password, password may not be encrypted.", e);
                m_emsPassword = encryptedPass;
            }
        } else {
            m_emsPassword = encryptedPass;
        }
    }

    /**
     * Overwrites every setting without checks, taking the password in plain form; it neither
     * starts nor restarts the console.
     */
    public void setFromStrings(String p_hawkDomain,
                               String p_transportType,
                               String p_rvService,
                               String p_rvNetwork,
                               String p_rvDaemon,
                               String p_emsURL,
                               String p_emsUser,
                               String p_emsPassword) {
        m_domain = p_hawkDomain;

        m_transportType = p_transportType;

        m_rvService = p_rvService;
        m_rvNetwork = p_rvNetwork;
        m_rvDaemon = p_rvDaemon;

        m_emsURL = p_emsURL;
        m_emsUser = p_emsUser;

        m_emsPassword = p_emsPassword;
    }

    /**
     * Builds the console for the chosen transport, registers this object on its agent monitor and
     * initialises it, then fetches and initialises the agent manager. Every failure is raised as
     * HawkPluginException.
     */
    public void startHawkConsole() throws HawkPluginException {
        // For example, 'ems' or 'EMS' selects EMS, while 'RV', an empty string or any other text
        // selects RV.
        if (m_transportType.equalsIgnoreCase(TRANSPORT_TYPE_EMS)) {
            Logger.getLogger(LOGGER_NAME).log(Level.INFO,
                                              "Starting Hawk Abstract Console, using EMS transport - domain: " + m_domain + ", URL: " + m_emsURL + ", User: " + m_emsUser);

            // The empty Hashtable passes no extra properties to the console.
            m_hawkConsole = new TIBHawkConsole(m_domain,
                                               m_emsURL,
                                               m_emsUser,
                                               m_emsPassword,
                                               new Hashtable());
        } else {
            Logger.getLogger(LOGGER_NAME).log(Level.INFO,
                                              "Starting Hawk Abstract Console, using RV transport - domain: " + m_domain
                                                      + ", service: " + m_rvService + ", network: " + m_rvNetwork
                                                      + ", daemon: " + m_rvDaemon);

            m_hawkConsole = new TIBHawkConsole(m_domain, m_rvService, m_rvNetwork, m_rvDaemon);
        }

        if (m_hawkConsole == null) {
            throw new HawkPluginException("Failed to create TIBHawkConsole. Domain: " + m_domain
                    + ", Service: " + m_rvService + ", Network: " + m_rvNetwork + ", Daemon: " + m_rvDaemon);
        }

        m_hawkAgentMonitor = m_hawkConsole.getAgentMonitor();
        if (m_hawkAgentMonitor == null) {
            throw new HawkPluginException("Failed to retrieve AgentMonitor from TIBHawkConsole");
        }

        try {
            // Both listeners are registered before initialize, so this object is already listening
            // when the monitor starts.
            m_hawkAgentMonitor.addAgentMonitorListener(this);
            m_hawkAgentMonitor.addMicroAgentListMonitorListener(this);

            m_hawkAgentMonitor.initialize();
        } catch (ConsoleInitializationException e) {
            throw new HawkPluginException("Failed to initialise the Hawk AgentMonitor, ConsoleInitializationException: " + e.getMessage());
        } catch (TooManyListenersException e) {
            throw new HawkPluginException("Failed to add listener to Hawk AgentMonitor, TooManyListenersException: " + e.getMessage());
        }

        // The manager is fetched only after the monitor is initialised; subclasses reach it
        // through getHawkAgentManager.
        m_hawkAgentManager = m_hawkConsole.getAgentManager();
        if (m_hawkAgentManager == null) {
            throw new HawkPluginException("Failed to retrieve AgentManager from TIBHawkConsole");
        }

        // Any exception here is wrapped with its cause. Fields set earlier stay set, so
        // stopHawkConsole can still release them.
        try {
            m_hawkAgentManager.initialize();
        } catch (Exception e) {
            throw new HawkPluginException("Failed to initialise Hawk AgentManager", e);
        }
    }

    /**
     * Shuts down the manager before the monitor. Each field is null-checked, so this can run after
     * a partial start or more than once.
     */
    public void stopHawkConsole() {
        if (m_hawkAgentManager != null) {
            try {
                m_hawkAgentManager.shutdown();
            } catch (Exception ex) {
                // Shutdown errors are logged at FINE and swallowed so the rest of the teardown
                // still runs.
                Logger.getLogger(LOGGER_NAME).log(Level.FINE, "Error shutting down Hawk Agent Manager", ex);
            }

            m_hawkAgentManager = null;
        }

        if (m_hawkAgentMonitor != null) {
            try {
                m_hawkAgentMonitor.shutdown();
            } catch (Exception ex) {
                Logger.getLogger(LOGGER_NAME).log(Level.FINE, "Error shutting down Hawk Agent Monitor", ex);
            }
            m_hawkAgentMonitor = null;
        }

        if (m_hawkConsole != null) {
            m_hawkConsole = null;
        }

        // After this clear, each agent's next alive event following a restart is treated as new
        // and reaches agentAvailable again.
        m_hawkAgentList.clear();

    }

    /**
     * Logger used for every message in this class; subclasses log under their own names.
     */
    private static final String LOGGER_NAME = "plugins.hawk.console";
}

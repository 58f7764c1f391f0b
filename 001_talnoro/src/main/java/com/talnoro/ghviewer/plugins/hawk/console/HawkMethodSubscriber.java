/*
 * Subscribes to the Hawk methods chosen in a stored configuration and passes their updates to the
 * IDatasourceListener given at construction. initialise loads the stored normalised micro agents
 * into a map keyed by name. When an agent comes alive, or a micro agent is added to a known agent,
 * the micro agent's display name is looked up in that map. Each method detail that accepts the
 * agent then gets a method invocation, created through the base class's agent manager. Stopping
 * the console also cancels the invocations of every stored method.
 */
package com.talnoro.ghviewer.plugins.hawk.console;

import COM.TIBCO.hawk.console.hawkeye.AgentInstance;
import COM.TIBCO.hawk.console.hawkeye.AgentMonitorEvent;
import COM.TIBCO.hawk.console.hawkeye.MicroAgentListMonitorEvent;
import COM.TIBCO.hawk.talon.MicroAgentID;

import com.talnoro.config.Config;
import com.talnoro.ghviewer.api.IDatasourceListener;
import com.talnoro.ghviewer.plugins.hawk.HawkAgentInfo;
import com.talnoro.ghviewer.plugins.hawk.HawkPluginException;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailMethod;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailMicroAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Extends {@link HawkAbstractConsole} to start listening for updates for the
 * supplied method details. This includes subscribing. Updates are passed back
 * via the supplied IDatasourceListener.
 * </p>
 */
public class HawkMethodSubscriber extends HawkAbstractConsole {

    /**
     * Keyed by each stored micro agent's name and matched against the display name Hawk reports; a
     * later config entry with the same name replaces an earlier one.
     */
    private final Map<String, HawkDetailMicroAgent> m_microAgentMap = new HashMap<String, HawkDetailMicroAgent>();
    private final IDatasourceListener m_dataListener;

    public HawkMethodSubscriber(IDatasourceListener dataListener) {
        m_dataListener = dataListener;
    }

    /**
     * Called by the base class with the hawkConsole node. Clearing first stops a second initialise
     * from mixing old and new entries. With no normalisedMicroAgents child the map stays empty and
     * nothing is ever subscribed.
     */
    public void initialise(Config config) {
        m_microAgentMap.clear();
        Config microAgentsConfig = config.getChild(HawkAbstractConsole.CONFIG_NORMALISED_MICRO_AGENTS);

        if (microAgentsConfig == null) {
            return;
        }

        Iterator<Config> itr = microAgentsConfig.getChildren().iterator();
        while (itr.hasNext()) {
            Config maConfig = itr.next();

            // Every detail built here is given the data listener supplied at construction.
            HawkDetailMicroAgent microAgentDetail = new HawkDetailMicroAgent(m_dataListener, null, maConfig);
            m_microAgentMap.put(microAgentDetail.getName(), microAgentDetail);
        }
    }

    /**
     * Walks each micro agent the instance reports when it first comes alive; micro agents added
     * later arrive through P_microAgentAvailable.
     */
    protected void agentAvailable(AgentMonitorEvent event, HawkAgentInfo monitored) {
        // get the agent instance so we can see which micro agents are active
        AgentInstance agent = monitored.getAgentInstance();

        // get an array of the micro agent IDs from which we can get the micro
        // agent name
        MicroAgentID[] allMicroAgents = agent.getStatusMicroAgents();
        int numAgentMicros = allMicroAgents.length;
        for (int j = 0; j < numAgentMicros; j++) {
            X_microAgentActive(allMicroAgents[j], monitored);
        }
    }

    protected void P_microAgentAvailable(MicroAgentListMonitorEvent p_maEvent, HawkAgentInfo p_agentInfo) {
        X_microAgentActive(p_maEvent.getMicroAgentID(), p_agentInfo);
    }

    /**
     * The timed invocations end with the console, as the subscriptions do.
     */
    @Override
    public void stopHawkConsole() {
        // The base shutdown runs first. Then the invocations of every method of every stored micro
        // agent are cancelled, whether or not that method was subscribed.
        super.stopHawkConsole();
        for (HawkDetailMicroAgent microAgentDetail : m_microAgentMap.values()) {
            for (HawkDetailMethod methodDetail : microAgentDetail.getMethodGroup().getChildren()) {
                methodDetail.cancelInvocations();
            }
        }
    }

    /**
     * Micro agents with no stored entry are ignored. For a match, each method decides through
     * shouldSubscribeToAgent whether this agent is wanted.
     */
    private void X_microAgentActive(MicroAgentID tmpMicro, HawkAgentInfo monitored) {
        Logger log = Logger.getLogger(LOGGER_NAME);

        HawkDetailMicroAgent microAgentDetail = m_microAgentMap.get(tmpMicro.getDisplayName());
        if (microAgentDetail != null) {
            log
            .log(Level.INFO, "Checking for subscribe methods in microAgent: " + microAgentDetail.getName() +
                    ", for agent: " + monitored.getAgentName());

            Iterator<HawkDetailMethod> itr = microAgentDetail.getMethodGroup().getChildren().iterator();

            while (itr.hasNext()) {
                HawkDetailMethod methodDetail = itr.next();

                if (!methodDetail.shouldSubscribeToAgent(monitored)) {
                    log
                    .log(Level.INFO,
                         "Skipping subscription to method: " + methodDetail.getName() + " microagent: "
                                 + microAgentDetail.getName() + " agent: " + monitored.getAgentName());
                    continue;
                }

                log
                .log(Level.INFO,
                     "Subscribing to method: " + methodDetail.getName() + " microagent: " + microAgentDetail.getName()
                             + " agent: " + monitored.getAgentName());

                // construct a method invocation to track all the values of that
                // specific method
                try {
                    // A failure here is logged, and the loop moves on to the next method instead
                    // of stopping.
                    methodDetail.createMethodInvocation(tmpMicro, monitored, getHawkAgentManager());
                } catch (HawkPluginException e) {
                    log
                    .log(Level.SEVERE, "Failed to subscribe to method: " + methodDetail.getName() + ", agent: " + monitored.getAgentName()
                            + " - " + e.getMessage());
                }
            }

        }
    }

    /**
     * Logger for subscription messages, separate from the base class's console logger.
     */
    private static final String LOGGER_NAME = "plugins.hawk.methodsubscriber";

}

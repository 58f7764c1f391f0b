package com.talnoro.ghviewer.plugins.hawk.console;

import COM.TIBCO.hawk.console.hawkeye.AgentMonitorEvent;
import COM.TIBCO.hawk.console.hawkeye.MicroAgentListMonitorEvent;
import COM.TIBCO.hawk.talon.MicroAgentException;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghviewer.plugins.hawk.HawkAgentInfo;
import com.talnoro.ghviewer.plugins.hawk.HawkPluginException;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailAgent;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailBasic;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailGrouping;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailMicroAgent;
import com.talnoro.ghviewer.plugins.hawk.detail.MethodDescriptorFilter;
import com.talnoro.tibco.nls.GHMessages;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Extends {@link HawkAbstractConsole} to retrieve active Hawk Agents and their
 * available methods.
 * </p>
 */
public class HawkAgentEnumerator extends HawkAbstractConsole {

    // Define some listeners
    private final Collection<HawkDetailListener> m_detailChangeListeners = new Vector<HawkDetailListener>();

    // grouping to keep agent details
    private final HawkDetailGrouping<HawkDetailAgent> m_agentGroup = new HawkDetailGrouping<HawkDetailAgent>(null,
                                                                                                              "allAgents",
                                                                                                              GHMessages.HawkAgentEnumerator_collectionOfAllHawkAgents);

    // grouping to keep the 'normalised' micro agents
    private final HawkDetailGrouping<HawkDetailMicroAgent> m_normalisedMicroAgents = new HawkDetailGrouping<HawkDetailMicroAgent>(null,
                                                                                                                                  "normalisedMicroAgents",
                                                                                                                                  GHMessages.HawkAgentEnumerator_normalisedListOfAllMicroAgents);

    /**
     * The default of null passes no method filter to the detail objects. Subclasses override this
     * to narrow the methods kept.
     */
    protected MethodDescriptorFilter getMethodFilter() {
        return null;
    }

    /**
     * Add a callback that will be called if any changes are made to the
     * structure.
     * 
     * @param p_listener
     *            the instance of <code>HawkDetailListener</code>
     */
    public void addDetailListener(HawkDetailListener p_listener) {
        // Registering the same listener twice has no effect, so each listener gets one call per
        // change.
        if (m_detailChangeListeners.contains(p_listener) == false) {
            m_detailChangeListeners.add(p_listener);
        }
    }

    /**
     * Flush out the agent groupings. Used if it is necessary to rebuild the
     * grouping in a different way.
     */
    public void clearAgentGroupings() {
        // Both groupings are emptied before the event. A null detail tells listeners to rebuild
        // the whole tree.
        m_normalisedMicroAgents.clear();
        m_agentGroup.clear();

        // flush out the UI tree
        fireDetailChange(null);
    }

    /**
     * Access the full agent grouping.
     * 
     * @return the grouping
     */
    public HawkDetailGrouping<HawkDetailAgent> getAgentGrouping() {
        return m_agentGroup;
    }

    /**
     * Access the normalised micro agent grouping.
     * 
     * @return the micro agent grouping
     */
    public HawkDetailGrouping<HawkDetailMicroAgent> getMicroAgentGrouping() {
        return m_normalisedMicroAgents;
    }

    /**
     * Retrieve the config representing the state of the class. Predominantly
     * used for persisting the current state to disk.
     * 
     * @param p_filter
     *            the filter to use when archiving the structure
     * @return the configuration object
     */
    public Config saveNormalisedState(int p_filter) {
        // The normalised micro agents go under a normalisedMicroAgents child of the hawkConsole
        // config, which is where initialise reads them from. Entries whose saveState returns null
        // for p_filter are left out. The agent grouping is not saved.
        Config cfgHawkConsole = super.saveState();

        Config cfgNormalisedMicroAgents = new SimpleXMLConfig(HawkAbstractConsole.CONFIG_NORMALISED_MICRO_AGENTS);

        Iterator<HawkDetailMicroAgent> maItr = m_normalisedMicroAgents.getChildren().iterator();
        while (maItr.hasNext()) {
            HawkDetailBasic maDetail = maItr.next();

            Config maConfig = maDetail.saveState(p_filter);
            if (maConfig != null) {
                cfgNormalisedMicroAgents.addChild(maConfig);
            }
        }

        cfgHawkConsole.addChild(cfgNormalisedMicroAgents);

        return cfgHawkConsole;
    }

    /**
     * Stored micro agents are merged into the current normalised group, not swapped in for it.
     * Then one null event asks listeners to rebuild.
     */
    protected void initialise(Config p_initConfig) {
        if (p_initConfig == null) {
            return;
        }

        // Initalise from stored data
        X_loadStoredMicroAgents(p_initConfig.getChild(HawkAbstractConsole.CONFIG_NORMALISED_MICRO_AGENTS));

        // flush out the UI tree
        fireDetailChange(null);
    }

    /**
     * Agents are matched by unique name, ignoring case. This is looser than the exact-key map in
     * the base class, so names that differ only in case count as the same agent here.
     */
    protected void agentAvailable(AgentMonitorEvent p_event, HawkAgentInfo p_agentInfo) throws HawkPluginException {
        HawkDetailAgent agentDetail = new HawkDetailAgent(null, p_agentInfo, getMethodFilter());

        // search for this agent in case it already exists
        String hostname = agentDetail.getAgentInfo().getUniqueName();
        Iterator<HawkDetailAgent> itr = m_agentGroup.getChildren().iterator();
        while (itr.hasNext()) {
            HawkDetailAgent tmpDetail = itr.next();
            if (hostname.equalsIgnoreCase(tmpDetail.getAgentInfo().getUniqueName())) {
                // the agent already exists in the current group. Do not
                // auto-add as it might have been removed from the repository
                // deliberately.
                return;
            }
        }

        P_newAgentAvailable(agentDetail);
    }

    /**
     * Only the first agent whose unique name matches is used. If the agent is not in the group,
     * for example because it was already there when it came alive and was left alone, the micro
     * agent is ignored.
     */
    protected void P_microAgentAvailable(MicroAgentListMonitorEvent p_maEvent, HawkAgentInfo p_agentInfo) {
        // search for the agent that owns this micro agent
        String hostname = p_agentInfo.getUniqueName();
        Iterator<HawkDetailAgent> itr = m_agentGroup.getChildren().iterator();
        while (itr.hasNext()) {
            HawkDetailAgent agentDetail = itr.next();

            if (hostname.equalsIgnoreCase(agentDetail.getAgentInfo().getUniqueName())) {
                try {
                    HawkDetailMicroAgent microAgentDetail = agentDetail.add(p_maEvent, getMethodFilter());
                    X_addMicroAgentToNormalisedGroup(microAgentDetail);

                    fireDetailChange(microAgentDetail);
                } catch (MicroAgentException ex) {
                    Logger.getLogger("plugins.hawk.agentenumerator").log(Level.SEVERE, "Error while adding micro agent to normalised group - " + ex.getMessage());
                }
                break;
            }
        }
    }

    /**
     * The agent is added before its micro agents are merged into the normalised group. Listeners
     * get a single event for the agent rather than one per micro agent.
     */
    protected void P_newAgentAvailable(HawkDetailAgent p_agentDetail) {
        // add the agent - create the agent detail which will in turn create any
        // required children
        m_agentGroup.add(p_agentDetail);

        Iterator<HawkDetailMicroAgent> maItr = p_agentDetail.getChildren().iterator();
        while (maItr.hasNext()) {
            HawkDetailMicroAgent microAgentDetail = maItr.next();

            X_addMicroAgentToNormalisedGroup(microAgentDetail);
        }

        fireDetailChange(p_agentDetail);
    }

    /**
     * Remove a previously registered callback from the element change
     * notification queue.
     * 
     * @param p_listener
     *            the instance of <code>HawkDetailListener</code> to remove from
     *            the list
     * @see #addDetailListener(HawkDetailListener)
     */
    public void removeDetailListener(HawkDetailListener p_listener) {
        m_detailChangeListeners.remove(p_listener);
    }

    /**
     * Takes the supplied <code>HawkDetailMicroAgent</code> and adds it to the
     * 'master' micro agents list. However, the micro agent is only added if the
     * 'id' does not already exist in the grouping. Otherwise the information
     * shall be merged into the existing entry.
     * 
     * @param p_microAgent
     *            the incoming micro agent instance
     */
    private void X_addMicroAgentToNormalisedGroup(HawkDetailMicroAgent p_microAgent) {
        HawkDetailMicroAgent masterMicroAgent = m_normalisedMicroAgents.getMatch(p_microAgent);
        if (masterMicroAgent == null) {
            m_normalisedMicroAgents.add(p_microAgent);
        } else {
            masterMicroAgent.merge(p_microAgent);
        }
    }

    /**
     * This is passed a stored set of micro agents. The structures are
     * validated to prevent duplicates and built into the tree.
     * 
     * @param microAgentNodes
     *            the top of the archive used to collate all the micro agents
     */
    private void X_loadStoredMicroAgents(Config microAgentNodes) {
        if (microAgentNodes == null) {
            return;
        }

        // Iterate over the micro agents in the tree.
        Iterator<Config> itr = microAgentNodes.getChildren().iterator();
        while (itr.hasNext()) {
            Config microAgentConfig = itr.next();

            // Stored micro agents have no owning agent. Duplicates in the stored config are merged
            // into a single entry.
            HawkDetailMicroAgent microAgentDetail = new HawkDetailMicroAgent(null, microAgentConfig);
            X_addMicroAgentToNormalisedGroup(microAgentDetail);
        }
    }

    /**
     * Call all those listeners who have previously registered their desire to
     * be called back in the event of an node creation/addition/removal/update.
     */
    protected void fireDetailChange(HawkDetailBasic p_detail) {
        // Listeners run on the caller's thread in registration order. A listener that adds or
        // removes listeners from inside onDetailChange makes this loop throw
        // ConcurrentModificationException, and an exception from one listener stops the rest.
        for (HawkDetailListener itr : m_detailChangeListeners) {
            itr.onDetailChange(p_detail);
        }
    }
}

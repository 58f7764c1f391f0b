/*
 * Narrows Hawk agent enumeration to BusinessWorks engines. onAgentAlive forwards an alive event to
 * the base class only when the agent carries a micro agent whose id starts with the bwengine
 * prefix. agentAvailable strips every other micro agent and every method outside REQ_METHODS. It
 * then either merges new micro agents into an already listed agent of the same unique name or
 * registers a new agent through P_newAgentAvailable, and each micro agent it adds is also added to
 * the normalised micro agent grouping unless a match is already there. saveNormalisedState writes
 * the agent grouping plus an agentInfos list, and initialise reads that form back or defers to the
 * base class for the normalised form.
 */
package com.talnoro.ghviewer.plugins.bw.console;

import COM.TIBCO.hawk.console.hawkeye.AgentInstance;
import COM.TIBCO.hawk.console.hawkeye.AgentMonitorEvent;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghviewer.plugins.hawk.HawkAgentInfo;
import com.talnoro.ghviewer.plugins.hawk.HawkPluginException;
import com.talnoro.ghviewer.plugins.hawk.console.HawkAgentEnumerator;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailAgent;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailMethod;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailMicroAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BWAgentEnumerator extends HawkAgentEnumerator
{
	/**
	 *
	 * @see com.talnoro.ghviewer.plugins.hawk.console.HawkAgentEnumerator#saveNormalisedState()
	 */
	public Config saveNormalisedState(int p_filter)
	{
		// The base state comes first; the agent grouping and agentInfos children are appended
		// after it, and the grouping is skipped when its saveState returns null.
		Config config = super.saveState();

		Config agentConfig = getAgentGrouping().saveState(p_filter);

		Iterator<HawkDetailAgent> infos = getAgentGrouping().getChildren().iterator();
		Config agentInfos = new SimpleXMLConfig("agentInfos");

		while(infos.hasNext()){
			HawkDetailAgent agent = infos.next();
			// There is one info entry per agent, in grouping order; initialise passes this
			// agentInfos child back to X_loadStoredAgents.
			Config info = agent.getAgentInfo().saveState();
			agentInfos.addChild(info);
		}

		if(agentConfig != null)
			config.addChild(agentConfig);
		config.addChild(agentInfos);
		return config;
	}

	/**
	 * Initialises from the given config
	 *
	 * @param p_initConfig
	 */
	protected void initialise(Config p_initConfig)
	{
		if(p_initConfig == null){
			return;
		}

		// A config carrying normalisedMicroAgents goes to the base loader. Otherwise a group child
		// is restored through X_loadStoredAgents, and a config with neither loads nothing but
		// still fires the change notification.
		if(p_initConfig.getChild("normalisedMicroAgents") != null){
			super.initialise(p_initConfig);
		}
		else if(p_initConfig.getChild("group") != null){
			X_loadStoredAgents(p_initConfig.getChild("group"), p_initConfig.getChild("agentInfos"));
		}

		fireDetailChange(null);
	}

	/**
	 * Only passes the event on to the super implementation if the agent hosts a BW engine micro agent.
	 *
	 * @param p_event
	 */
	public void onAgentAlive(AgentMonitorEvent p_event){
		AgentInstance instance = p_event.getAgentInstance();
		HawkAgentInfo monitored = new HawkAgentInfo(instance, this);

		// This detail tree is built only to inspect the agent's micro agents and is not stored.
		HawkDetailAgent detail = new HawkDetailAgent(null, monitored, getMethodFilter());
		Object micro = null;

		// Returns at the first bwengine micro agent, so the event is forwarded at most once;
		// agents without one are dropped silently.
		for(int j = 0; j < detail.getNumOfChildren(0); j++){
			micro = detail.get(j, 0);
			if(micro instanceof HawkDetailMicroAgent
			&& ((HawkDetailMicroAgent)micro).getMicroAgentId().startsWith("COM.TIBCO.ADAPTER.bwengine")){
				super.onAgentAlive(p_event);
				return;
			}
		}
	}

	/**
	 * Raw data comes back from the agent, it is parsed here into HawkDetailAgent form
	 *
	 * @param p_event
	 * @param info
	 * @throws HawkPluginException
	 */
	protected void agentAvailable(AgentMonitorEvent p_event, HawkAgentInfo info) throws HawkPluginException
	{
		HawkDetailAgent detail = new HawkDetailAgent(null, info, getMethodFilter());
		HawkDetailMicroAgent microAgent;
		HawkDetailMethod method;

		Iterator microAgentIter = detail.getChildren().iterator();
		Iterator methodIter;
		while(microAgentIter.hasNext()){
			microAgent = (HawkDetailMicroAgent)microAgentIter.next();
			// Removing through the iterator drops non-BW micro agents from the detail's child list
			// while it is being walked.
			if(!microAgent.getName().startsWith("COM.TIBCO.ADAPTER.bwengine"))
			{
				microAgentIter.remove();
			}
			else{
				methodIter = microAgent.getMethodGroup().getChildren().iterator();
				while(methodIter.hasNext()){
					method = (HawkDetailMethod)methodIter.next();
					// REQ_METHODS.contains uses exact, case-sensitive String equality.
					if(!REQ_METHODS.contains(method.getName())){
						methodIter.remove();
					}
			    }
			}
		}

		// look for this agent in the group - if it exists, don't add a duplicate
		Iterator it = getAgentGrouping().getChildren().iterator();
		HawkDetailAgent current = null;

		while (it.hasNext())
		{
			current = (HawkDetailAgent) it.next();

			// Agents are matched by unique name ignoring case, so "HostA" and "hosta" count as the
			// same agent.
			if (detail.getAgentInfo().getUniqueName().equalsIgnoreCase(current.getAgentInfo().getUniqueName()))
			{
				// Micro agents are compared by name only when the child counts from
				// getNumOfChildren differ; with equal counts the stored agent is left untouched.
				if (detail.getNumOfChildren(37) != current.getNumOfChildren(37))
				{
					// add only the micro agents not already stored
					for (HawkDetailMicroAgent recentAgent : detail.getChildren())
					{
						boolean agentFound = false;

						for (Iterator iterator = current.getChildren().iterator(); iterator.hasNext();)
						{
							HawkDetailMicroAgent kmaCurrent = (HawkDetailMicroAgent) iterator.next();
							if (kmaCurrent.getName().equals(recentAgent.getName()))
							{
								agentFound = true;
								break;
							}
						}

						if (!agentFound)
						{
							// A new micro agent goes both under the stored agent and into the
							// normalised grouping; this path fires no detail-change event.
							current.add(recentAgent);
							X_addMicroAgentToNormalisedGroup(recentAgent);
						}
					}
				}
				// A matched agent never reaches P_newAgentAvailable, so it is not added to the
				// grouping a second time.
				return;
			}
		}

		P_newAgentAvailable(detail);
	}

	/**
	 * @param p_agentDetail
	 */
	protected void P_newAgentAvailable(HawkDetailAgent p_agentDetail)
	{
		getAgentGrouping().add(p_agentDetail);

		ArrayList<HawkDetailMicroAgent> merged = new ArrayList<HawkDetailMicroAgent>();
		Iterator<HawkDetailMicroAgent> iter = p_agentDetail.getChildren().iterator();
		while(iter.hasNext()){
			HawkDetailMicroAgent loopMicroAgent = iter.next();
			// A non-null result means a matching micro agent was already in the normalised
			// grouping, so this one was not added there.
			HawkDetailMicroAgent temp = X_addMicroAgentToNormalisedGroup(loopMicroAgent);
			if(temp != null) {
				merged.add(temp);
			}
		}

		fireDetailChange(p_agentDetail);
	}

	/**
	 * Adds the micro agent to the normalised micro agent group
	 *
	 * @param p_microAgent
	 * @return  the micro agent if a match already existed, otherwise null
	 */
	private HawkDetailMicroAgent X_addMicroAgentToNormalisedGroup(HawkDetailMicroAgent p_microAgent){
		// When a match exists, the argument is returned rather than the stored match.
		if(getMicroAgentGrouping().getMatch(p_microAgent) == null){
			getMicroAgentGrouping().add(p_microAgent);
			return null;
		}
		return p_microAgent;
	}

	private void X_loadStoredAgents(Config agents, Config agentInfo){
		if(agents == null)
			return;
		Iterator<Config> iter = agents.getChildren().iterator();
		HawkDetailAgent detail;
		while(iter.hasNext()){
			// Each stored agent is given a fresh iterator over all agentInfos children to pick its
			// info from.
			detail = new HawkDetailAgent(null, iter.next(), agentInfo.getChildren().iterator());
			getAgentGrouping().add(detail);
			for(HawkDetailMicroAgent micro : detail.getChildren()){
				X_addMicroAgentToNormalisedGroup(micro);
			}
		}
	}

	/**
	 * Methods required by the BW implementation.
	 */
	public static final List<String> REQ_METHODS = Arrays.asList(new String[] {
	    "GetProcessDefinitions",
	    "GetProcessStarters",
	    "GetActivities",
	    "GetProcessCount"
	});

}

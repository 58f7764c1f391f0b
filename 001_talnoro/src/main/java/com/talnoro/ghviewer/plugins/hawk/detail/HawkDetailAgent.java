/*
 * Represents one agent instance as a tree node whose children are micro agent details kept in one
 * ordered list. It is built either from saved config, where the micro agents are restored and the
 * agent info is looked up by name, or live from agent info, where the micro agents are enumerated
 * from the agent instance and described through its agent manager. Selection, filtering, counting,
 * indexing and state changes reach the children through the base class list helpers, and saveState
 * writes them back under a nested element.
 */
package com.talnoro.ghviewer.plugins.hawk.detail;

import COM.TIBCO.hawk.console.hawkeye.MicroAgentListMonitorEvent;
import COM.TIBCO.hawk.talon.MicroAgentException;
import COM.TIBCO.hawk.talon.MicroAgentID;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghviewer.plugins.hawk.HawkAgentInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HawkDetailAgent extends HawkDetailBasic {
	public static final String CONFIG_AGENT = "agent";

	public static final String CONFIG_MICRO_AGENTS = "microAgents";

	private static final String CONFIG_DISCOVERY_TIME = "discoveryTime";

	private static final String CONFIG_IS_SELECTED = "isSelected";

	private final HawkAgentInfo m_agentInfo;

	/**
	 * Children in insertion order; every filtered lookup, count and save walks this list, and
	 * getChildren hands it out directly, so callers that change that list change this agent.
	 */
	private final List<HawkDetailMicroAgent> m_microAgentDetails = new Vector<HawkDetailMicroAgent>();

	private long m_discoveryTime;

	public HawkDetailAgent(HawkDetailBasic p_parent, Config p_config,
			Iterator<Config> iterator) {
		super(p_parent, p_config);
		this.restoreState(p_config);
		// A null iterator, as the factory passes, or no config whose name matches leaves the agent
		// info null.
		this.m_agentInfo = findAgentInfo(iterator);
		this.setIsValidated(true);
	}

	public HawkDetailAgent(HawkDetailBasic p_parent, HawkAgentInfo p_info, MethodDescriptorFilter filter) {
		super(p_parent, p_info.getAgentName(), "Agent Instance");
		m_agentInfo = p_info;
		setIsValidated(true);
		// Needs p_info to be non-null and to supply an agent instance and an agent manager, since
		// every micro agent is described through them.
		X_enumerateMicroAgents(filter);
	}

	public HawkDetailMicroAgent add(HawkDetailMicroAgent detail) {
		m_microAgentDetails.add(detail);
		return detail;
	}

	/**
	 * Describes the micro agent named in the event and adds it unless an existing child matches
	 * it; a duplicate returns null, so callers can tell that nothing was added.
	 */
	public HawkDetailMicroAgent add(MicroAgentListMonitorEvent p_event, MethodDescriptorFilter filter)
			throws MicroAgentException {
		HawkDetailMicroAgent detail = X_createMicroAgent(p_event.getMicroAgentID(), filter);
		Iterator<HawkDetailMicroAgent> iter = m_microAgentDetails.iterator();
		while (iter.hasNext()) {
			HawkDetailMicroAgent tmpDetail = iter.next();
			if (detail.matches(tmpDetail)) {
				detail = null;
				break;
			}
		}
		if (detail != null) {
			m_microAgentDetails.add(detail);
		}
		return detail;
	}

	public void applySelectionToAllChildren(boolean p_selectionState,
			int p_filter) {
		// An agent none of whose micro agents pass the filter is skipped together with its whole
		// subtree.
		if (this.doesFilterApply(p_filter) == false) {
			return;
		}
		applySelectionToAllChildren(m_microAgentDetails, p_selectionState,
				p_filter);
	}

	public void applySelectionToCheckedCounters(boolean p_selection) {
		applySelectionToCheckedCounters(m_microAgentDetails, p_selection);
	}

	/**
	 * True only when at least one micro agent passes; an agent with no micro agents never passes,
	 * so the base saveState returns null for it.
	 */
	public boolean doesFilterApply(int p_filter) {
		return doesFilterApply(m_microAgentDetails, p_filter);
	}

	private HawkAgentInfo findAgentInfo(Iterator<Config> iterator) {
		if (iterator != null) {
			while (iterator.hasNext()) {
				Config config = iterator.next();
				if (config.getString("name").equals(this.getName())) {
					return new HawkAgentInfo(config);
				}
			}
		}

		return null;
	}

	public Object get(int p_index, int p_filter) {
		return get(m_microAgentDetails, p_index, p_filter);
	}

	public HawkAgentInfo getAgentInfo() {
		return m_agentInfo;
	}

	public Config saveState(int p_filter) {
		Config config = super.saveState(p_filter);
		if (config != null) {
			config.setName(CONFIG_AGENT);
			// The selection flag is computed with a fixed filter mask rather than p_filter, so it
			// does not depend on the filter used for saving.
			config.set(CONFIG_IS_SELECTED, this.doesFilterApply(0x18125));
			config.set(CONFIG_DISCOVERY_TIME, this.getDiscoveryTime());
			// An agent without micro agents writes no nested element, and children whose own save
			// returns null are left out of it.
			if (m_microAgentDetails.size() > 0) {
				Config microAgentsConfig = new SimpleXMLConfig(
						CONFIG_MICRO_AGENTS);
				Iterator<HawkDetailMicroAgent> itr = m_microAgentDetails.iterator();
				while (itr.hasNext()) {
					HawkDetailMicroAgent detail = itr.next();
					Config microAgentConfig = detail.saveState(p_filter);
					if (microAgentConfig != null) {
						microAgentsConfig.addChild(microAgentConfig);
					}
				}
				config.addChild(microAgentsConfig);
			}
		}
		return config;
	}

	public List<HawkDetailMicroAgent> getChildren() {
		return m_microAgentDetails;
	}

	public String getDetailTypeName() {
		return CONFIG_AGENT;
	}

	public long getDiscoveryTime() {
		return m_discoveryTime;
	}

	/**
	 * @param p_filter
	 *            HawkDetail filter options
	 */
	public int getNumOfChildren(int p_filter) {
		return getNumOfChildren(m_microAgentDetails, p_filter);
	}

	public int indexOf(Object p_child, int p_filter) {
		return indexOf(m_microAgentDetails, p_child, p_filter);
	}

	public boolean matches(HawkDetailBasic p_testDetail) {
		if (p_testDetail instanceof HawkDetailAgent) {
			HawkDetailAgent agentDetail = (HawkDetailAgent) p_testDetail;
			// Besides the inherited name and description check, the agent infos must both be null
			// or match through HawkAgentInfo; a null on only one side compares by reference and so
			// fails.
			if (super.matches(p_testDetail)
					&& (m_agentInfo == null || agentDetail.m_agentInfo == null
							? m_agentInfo == agentDetail.m_agentInfo
							: m_agentInfo.matches(agentDetail.m_agentInfo))) {
				return true;
			}
			return false;
		}
		return false;
	}

	public boolean removeChild(HawkDetailBasic child) {
		return m_microAgentDetails.remove(child);
	}

	protected void setChildrenState(int p_state, int p_filter) {
		setState(m_microAgentDetails, p_state, p_filter);
	}

	public void setDiscoveryTime(long discoveryTime) {
		m_discoveryTime = discoveryTime;
	}

	private void restoreState(Config config) {
		m_microAgentDetails.clear();
		Config microAgentsConfig = config.getChild(CONFIG_MICRO_AGENTS);
		if (microAgentsConfig != null) {
			Iterator<Config> itr = microAgentsConfig.getChildren().iterator();
			while (itr.hasNext()) {
				Config maConfig = itr.next();
				HawkDetailMicroAgent detail = new HawkDetailMicroAgent(
						this, maConfig);
				m_microAgentDetails.add(detail);
			}
		}
		// A config without a discovery time yields 0.
		this.setDiscoveryTime(config.getLong(CONFIG_DISCOVERY_TIME, 0));
	}

	private HawkDetailMicroAgent X_createMicroAgent(MicroAgentID microAgentID, MethodDescriptorFilter filter)
			throws MicroAgentException {
		return new HawkDetailMicroAgent(this, m_agentInfo.getAgentManager()
				.describe(microAgentID), filter);
	}

	private void X_enumerateMicroAgents(MethodDescriptorFilter filter) {
		m_microAgentDetails.clear();
		for (MicroAgentID tmpMicro : m_agentInfo.getAgentInstance()
				.getStatusMicroAgents()) {
			try {
				// A micro agent that cannot be described is logged and left out, and enumeration
				// goes on with the rest.
				m_microAgentDetails.add(X_createMicroAgent(tmpMicro, filter));
			} catch (MicroAgentException e) {
				Logger.getLogger("plugins.hawk.detailagent").log(
						Level.SEVERE,
						"Error while enumerating microagents - "
								+ e.getMessage());
			}
		}
	}
}

/*
 * Wraps the agent info saved under a nested agentInfo element as a selectable detail, writing it
 * back as a child of its own saved element and handing matching to it.
 */
package com.talnoro.ghviewer.plugins.hawk.detail;

import com.talnoro.config.Config;
import com.talnoro.ghviewer.plugins.hawk.HawkAgentInfo;

public class HawkDetailAgentInfo extends HawkDetailSelectable {
	public static final String CONFIG_DETAIL_AGENT_INFO = "detailAgentInfo";

	private final HawkAgentInfo m_agentInfo;

	public HawkDetailAgentInfo(HawkDetailBasic p_parent, Config p_config) {
		super(p_parent, p_config);
		// A null config leaves the info null, and saveState then returns null, so nothing is
		// written.
		m_agentInfo = (p_config == null) ? null : new HawkAgentInfo(p_config
				.getChild("agentInfo"));
	}

	public Config saveState(int p_filter) {
		if (m_agentInfo == null) {
			return null;
		}
		Config config = super.saveState(p_filter);
		if (config != null) {
			config.setName(CONFIG_DETAIL_AGENT_INFO);
			config.addChild(m_agentInfo.saveState());
		}
		return config;
	}

	public HawkAgentInfo getHawkInfo() {
		return m_agentInfo;
	}

	public boolean matches(HawkAgentInfo p_testInfo) {
		return m_agentInfo.matches(p_testInfo);
	}

	public boolean matches(HawkDetailAgentInfo p_testAgent) {
		return m_agentInfo.matches(p_testAgent.getHawkInfo());
	}

	public String toString() {
		return new StringBuilder(String.valueOf(m_agentInfo
				.getAgentName())).append(" / ").append(
				m_agentInfo.getIPAddress()).toString();
	}
}

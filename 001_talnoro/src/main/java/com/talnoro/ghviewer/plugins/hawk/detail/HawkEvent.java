/*
 * Bundles one HAWK data delivery as a raw datasource item: the agent it came from, its micro-agent
 * data and the method detail it answers, all fixed at construction and only read back through
 * getters.
 */
package com.talnoro.ghviewer.plugins.hawk.detail;

import COM.TIBCO.hawk.talon.MicroAgentData;

import com.talnoro.ghviewer.api.IDatasourceRaw;
import com.talnoro.ghviewer.plugins.hawk.HawkAgentInfo;

public class HawkEvent implements IDatasourceRaw
	{
	private final HawkAgentInfo m_agent;
	private final MicroAgentData m_data;
	private final HawkDetailMethod m_method;

	/**
	 * No argument is checked here, so any of the three getters may return null if null was passed
	 * in.
	 */
	public HawkEvent(HawkAgentInfo agent, MicroAgentData data, HawkDetailMethod method)
		{
		this.m_agent = agent;
		this.m_data = data;
		this.m_method = method;
		}

	/**
	 * @return the agent
	 */
	public HawkAgentInfo getAgent()
		{
		return this.m_agent;
		}

	/**
	 * @return the data
	 */
	public MicroAgentData getData()
		{
		return this.m_data;
		}

	/**
	 * @return the method
	 */
	public HawkDetailMethod getMethod()
		{
		return this.m_method;
		}

	}

/*
 * Represents one microagent in the detail tree and owns the grouping of its method details. Most
 * tree operations are passed on to that grouping: selection, filtering, child counting, indexing
 * and child state. The agent is built either from a saved Config, which restores sample interval,
 * discovery time and method children, or from a MicroAgentDescriptor, whose method descriptors
 * must pass an optional filter before becoming children. saveState writes the same keys back, with
 * the methods nested under a child named by CONFIG_METHODS, so the Config constructor can rebuild
 * a saved agent. merge folds in another agent's methods, matching them with matches() and cloning
 * unmatched ones through their saved state.
 */
package com.talnoro.ghviewer.plugins.hawk.detail;

import COM.TIBCO.hawk.talon.MethodDescriptor;
import COM.TIBCO.hawk.talon.MicroAgentDescriptor;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghviewer.api.IDatasourceListener;

import java.util.Iterator;

public class HawkDetailMicroAgent extends HawkDetailBasic {
	private final static String CONFIG_DISCOVERY_TIME = "discoveryTime";
	private final static String CONFIG_IS_SELECTED = "isSelected";
	/**
	 * Grouping of the method children; because the field is final it is only cleared, never
	 * replaced, when methods are rebuilt.
	 */
	private final HawkDetailGrouping<HawkDetailMethod> m_methodsGroup = new HawkDetailGrouping<HawkDetailMethod>(null);
	private final String m_microAgentId;
	/**
	 * Held in milliseconds while setSampleInterval takes seconds, so the default is 15 seconds and
	 * a stored 15 becomes 15000.
	 */
	private long m_sampleInterval = 15 * 1000;
	private long m_discoveryTime;

	public static final String CONFIG_MICROAGENT = "microAgent";

	public static final String CONFIG_METHODS = "methods";

	public static final String CONFIG_ID_NAME = "idName";

	public static final String CONFIG_SAMPLE = "sampleInterval";

	public HawkDetailMicroAgent(final HawkDetailBasic p_parent, final Config p_config) {
		this(null, p_parent, p_config);
	}

	public HawkDetailMicroAgent(final IDatasourceListener p_listener, final HawkDetailBasic p_parent,
			final Config p_config) {

		super(p_parent, p_config);
		// restoreState sets the sample interval before it builds the methods, so each restored
		// method receives it; the id is read only after restoring.
		restoreState(p_listener, p_config);
		m_microAgentId = p_config.getString(CONFIG_ID_NAME);
	}

	public HawkDetailMicroAgent(final HawkDetailAgent p_parent,
			final MicroAgentDescriptor p_descriptor,
			final MethodDescriptorFilter p_methodDescriptorFilter) {

		super(p_parent, p_descriptor.getDisplayName(),
				p_descriptor.getDescription());

		// The descriptor path marks the agent validated and builds methods from descriptors; here
		// the sample interval stays at its 15-second default and is not handed to the methods.
		setFromDescriptor(p_descriptor, p_methodDescriptorFilter);
		m_microAgentId = p_descriptor.getName();
	}

	@Override
	public void applySelectionToAllChildren(final boolean p_selection,
			final int p_filterFlag) {

		// Selection is pushed to the methods only when doesFilterApply accepts this agent for the
		// given flag.
		if (doesFilterApply(p_filterFlag)) {
			applySelectionToAllChildren(m_methodsGroup.getChildren(),
					p_selection, p_filterFlag);
		}
	}

	@Override
	public void applySelectionToCheckedCounters(final boolean p_doSelection) {
		applySelectionToCheckedCounters(m_methodsGroup.getChildren(), p_doSelection);
	}

	@Override
	public boolean doesFilterApply(final int p_filterFlag) {
		return doesFilterApply(m_methodsGroup.getChildren(), p_filterFlag);
	}

	@Override
	public Object get(final int child, final int p_options) {
		return get(m_methodsGroup.getChildren(), child, p_options);
	}

	@Override
	public Config saveState(final int filterFlags) {
		final Config config = super.saveState(filterFlags);

		if (config != null) {
			config.setName(CONFIG_MICROAGENT);
			config.set(CONFIG_ID_NAME, getMicroAgentId());
			// The saved selection flag is computed by doesFilterApply with a fixed flag value
			// rather than read from a field.
			config.set(CONFIG_IS_SELECTED, doesFilterApply(98597));
			config.set(CONFIG_DISCOVERY_TIME, getDiscoveryTime());
			// Stored in seconds to match what restoreState reads back, so 15000 ms is saved as 15.
			config.set(CONFIG_SAMPLE, m_sampleInterval / 1000);

			getMethodConfigs(config, filterFlags);
		}

		return config;
	}

	@Override
	public String getDetailTypeName() {
		return CONFIG_MICROAGENT;
	}

	public long getDiscoveryTime() {
		return m_discoveryTime;
	}

	public HawkDetailGrouping<HawkDetailMethod> getMethodGroup() {
		return m_methodsGroup;
	}

	public String getMicroAgentId() {
		return m_microAgentId;
	}

	@Override
	public int getNumOfChildren(final int filterFlags) {
		return getNumOfChildren(m_methodsGroup.getChildren(), filterFlags);
	}

	@Override
	public int indexOf(final Object child, final int filterFlags) {
		return indexOf(m_methodsGroup.getChildren(), child, filterFlags);
	}

	@Override
	public boolean matches(final HawkDetailBasic p_testMicroAgent) {
		// Two agents match only if both are microagent details, the base comparison passes and
		// their ids are equal ignoring case, so ids "Self" and "SELF" match.
		if (p_testMicroAgent instanceof HawkDetailMicroAgent) {
			final HawkDetailMicroAgent maDetail = (HawkDetailMicroAgent) p_testMicroAgent;

			if (!super.matches(p_testMicroAgent)) {
				return false;
			}

			if (m_microAgentId.equalsIgnoreCase(maDetail.m_microAgentId)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * This method takes another MicroAgent detail object and merges all data within it with itself. Primarily
	 * this involves merging of new Methods from the incoming MicroAgent object; these methods are cloned
	 * rather than added directly to the existing MicroAgent.
	 * @param p_microAgentSource the MicroAgent to merge into this one.
	 */
	public void merge(final HawkDetailMicroAgent p_microAgentSource) {
		super.merge(p_microAgentSource);

		for (final Iterator<HawkDetailMethod> iter = p_microAgentSource.getMethodGroup().getChildren().iterator(); iter
				.hasNext();) {


			final HawkDetailMethod loopMethod = iter.next();
			final HawkDetailMethod storedMethod = getMatch(loopMethod);

			// An unmatched method is copied by saving it with filter flags 0 and rebuilding it
			// with this agent as parent, so the source's object is not shared; a matched method is
			// merged in place.
			if (storedMethod == null) {
				final Config methodConfig = loopMethod.saveState(0);
				final HawkDetailMethod clonedMethod = new HawkDetailMethod(this, methodConfig);

				m_methodsGroup.add(clonedMethod);
			} else {
				storedMethod.merge(loopMethod);
			}
		}
	}

	@Override
	protected void setChildrenState(final int p_state, final int p_filterFlags) {
		setState(m_methodsGroup.getChildren(), p_state, p_filterFlags);
	}

	public void setDiscoveryTime(final long p_discoveryTime) {
		m_discoveryTime = p_discoveryTime;
	}

	private void restoreState(final IDatasourceListener p_listener, final Config p_config) {
		setSampleInterval(p_config.getLong(CONFIG_SAMPLE, 15));

		setDiscoveryTime(p_config.getLong(CONFIG_DISCOVERY_TIME, 0));
		retrieveMethods(p_listener, p_config.getChild(CONFIG_METHODS));
	}

	private void setFromDescriptor(final MicroAgentDescriptor p_microAgentDescriptor,
			final MethodDescriptorFilter p_methodDescriptorFilter) {

		setIsValidated(true);

		// Clearing first means a repeated call replaces the methods instead of appending to them.
		m_methodsGroup.clear();

		final MethodDescriptor[] methodDescs = p_microAgentDescriptor.getMethodDescriptors();
		for (final MethodDescriptor methodDescriptor : methodDescs) {

			// A null filter admits every method descriptor.
			if (p_methodDescriptorFilter != null && !p_methodDescriptorFilter.isIncluded(methodDescriptor)) {
				continue;
			}

			m_methodsGroup.add(new HawkDetailMethod(this, methodDescriptor));
		}
	}

	public void setSampleInterval(final long sampleInSeconds) {
		m_sampleInterval = sampleInSeconds * 1000;
	}

	/**
	 * Given a test method find its object equivalent stored in this micro agent. If no match is found null is
	 * returned.
	 * @param p_testMethod a method that may exist already in this micro agent or may be a new method.
	 * @return the equivalent object if this method exists or null if not found.
	 */
	private HawkDetailMethod getMatch(final HawkDetailMethod p_testMethod) {
		// The first matching method in group order is returned.
		for (final Iterator iterator = m_methodsGroup.getChildren().iterator(); iterator.hasNext();) {
			final HawkDetailMethod loopMethod = (HawkDetailMethod) iterator.next();
			if (loopMethod.matches(p_testMethod)) {
				return loopMethod;
			}
		}

		return null;
	}

	private void getMethodConfigs(final Config p_maConfig, final int p_filterFlags) {
		// No methods child is written for an empty group. Methods whose saveState returns null are
		// left out, so the written child can still be empty.
		if (m_methodsGroup.size() > 0) {
			final Config methodsConfig = new SimpleXMLConfig(CONFIG_METHODS);

			for (final HawkDetailMethod detail : m_methodsGroup.getChildren()) {
				final Config methodConfig = detail.saveState(p_filterFlags);
				if (methodConfig != null) {
					methodsConfig.addChild(methodConfig);
				}
			}

			p_maConfig.addChild(methodsConfig);
		}
	}

	private void retrieveMethods(final IDatasourceListener p_listener, final Config p_methodsConfig) {
		// The group is cleared first, so a missing methods child leaves the agent with no methods.
		m_methodsGroup.clear();

		if (p_methodsConfig != null) {
			final Iterator<Config> itr = p_methodsConfig.getChildren().iterator();
			while (itr.hasNext()) {
				final Config methodConfig = itr.next();

				final HawkDetailMethod detail = new HawkDetailMethod(p_listener, this, methodConfig);
				// Each restored method takes this agent's interval in milliseconds, which is why
				// setSampleInterval must run before this loop.
				detail.setSampleInterval(m_sampleInterval);
				m_methodsGroup.add(detail);
			}
		}
	}

	@Override
	public String toString() {
		return getName();
	}
}

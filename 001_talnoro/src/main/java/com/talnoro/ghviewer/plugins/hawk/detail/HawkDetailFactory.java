/*
 * Builds detail objects of the right subclass, either from a saved config by its element name or
 * from a data descriptor by its type, so composites and agents can create children without knowing
 * the concrete classes.
 */
package com.talnoro.ghviewer.plugins.hawk.detail;

import COM.TIBCO.hawk.talon.CompositeDataDescriptor;
import COM.TIBCO.hawk.talon.DataDescriptor;
import COM.TIBCO.hawk.talon.TabularDataDescriptor;

import com.talnoro.config.Config;

public class HawkDetailFactory {
	public static HawkDetailBasic createDetailFromConfig(
			HawkDetailBasic p_parent, Config p_config) {
		if (p_config == null) {
			return null;
		}
		String name = p_config.getName();
		// Names are compared ignoring case; a null config or an unknown name yields null.
		if (name.equalsIgnoreCase("tabular")) {
			return new HawkDetailTabular(p_parent, p_config);
		} else if (name.equalsIgnoreCase(HawkDetailComposite.CONFIG_COMPOSITE)) {
			return new HawkDetailComposite(p_parent, p_config);
		} else if (name.equalsIgnoreCase("param")) {
			return new HawkDetailParam(p_parent, p_config);
		} else if (name.equalsIgnoreCase("selectable")) {
			return new HawkDetailSelectable(p_parent, p_config);
		} else if (name.equalsIgnoreCase(HawkDetailAgent.CONFIG_AGENT)) {
			// No agent config iterator is given, so an agent restored here has null agent info.
			return new HawkDetailAgent(p_parent, p_config, null);
		} else if (name
				.equalsIgnoreCase(HawkDetailAgentInfo.CONFIG_DETAIL_AGENT_INFO)) {
			return new HawkDetailAgentInfo(p_parent, p_config);
		} else if (name.equalsIgnoreCase("microAgent")) {
			return new HawkDetailMicroAgent(p_parent, p_config);
		} else if (name.equalsIgnoreCase("method")) {
			return new HawkDetailMethod(p_parent, p_config);
		}
		return null;
	}

	public static HawkDetailParam createDetailFromDescriptor(
			HawkDetailBasic p_parent, DataDescriptor p_descriptor) {
		// Null descriptors and descriptors that are not open data yield null; otherwise the first
		// type check that fits decides, with a plain parameter as the fallback.
		if ((p_descriptor == null) || (!p_descriptor.isOpenData())) {
			return null;
		}
		HawkDetailParam detail;
		if (p_descriptor instanceof TabularDataDescriptor) {
			detail = new HawkDetailTabular(p_parent,
					(TabularDataDescriptor) p_descriptor);
		} else if (p_descriptor instanceof CompositeDataDescriptor) {
			detail = new HawkDetailComposite(p_parent,
					(CompositeDataDescriptor) p_descriptor);
		} else {
			detail = new HawkDetailParam(p_parent, p_descriptor);
		}
		return detail;
	}
}

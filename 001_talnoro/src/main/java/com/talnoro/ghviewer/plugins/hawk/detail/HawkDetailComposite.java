/*
 * Models a composite data value as a detail whose children are parameter details, built through
 * the factory either from a descriptor's element descriptors or from a saved parameters element.
 * Children are kept twice, in a map by name for matching incoming data elements and in an ordered
 * list for iteration, indexing and saving; add keeps the two in step. Update data flows from
 * appendCounterData into the child with the matching element name, and merge copies in parameters
 * missing here and merges those already present.
 */
package com.talnoro.ghviewer.plugins.hawk.detail;

import COM.TIBCO.hawk.talon.CompositeData;
import COM.TIBCO.hawk.talon.CompositeDataDescriptor;
import COM.TIBCO.hawk.talon.DataDescriptor;
import COM.TIBCO.hawk.talon.DataElement;

import com.talnoro.a3.a3core.Message;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghviewer.api.DatasourceSchemaException;
import com.talnoro.ghviewer.api.IDatasourceSchema;
import com.talnoro.ghviewer.plugins.hawk.HawkPluginException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HawkDetailComposite extends HawkDetailParam {

	public static final String CONFIG_COMPOSITE = "composite";

	public static final String CONFIG_PARAMETERS = "parameters";

	/**
	 * Keyed by name, so with duplicate names the map keeps the last while the list keeps both.
	 */
	private final Map<String, HawkDetailParam> m_parametersMap = new HashMap<String, HawkDetailParam>();

	private final List<HawkDetailParam> m_parametersVector = new Vector<HawkDetailParam>();

	public HawkDetailComposite(HawkDetailBasic p_parent, CompositeDataDescriptor p_descriptor) {
		super(p_parent, p_descriptor);
		clear();
		DataDescriptor[] array = p_descriptor.getElementDescriptors();
		if (array != null) {
			for (DataDescriptor element : array) {
				// The factory returns null for descriptors that are not open data, and those
				// elements are left out.
				HawkDetailParam detail = HawkDetailFactory.createDetailFromDescriptor(this, element);
				if (detail != null) {
					add(detail);
				}
			}
		}
	}

	public HawkDetailComposite(HawkDetailBasic p_parent, Config p_config) {
		super(p_parent, p_config);
		clear();
		Config parametersConfig = p_config.getChild(CONFIG_PARAMETERS);
		if (parametersConfig != null) {
			Iterator<Config> itr = parametersConfig.getChildren().iterator();
			while (itr.hasNext()) {
				HawkDetailParam detail = (HawkDetailParam) HawkDetailFactory.createDetailFromConfig(this, itr.next());
				if (detail != null) {
					add(detail);
				}
			}
		}
	}

	private void add(HawkDetailParam detail) {
		m_parametersMap.put(detail.getName(), detail);
		m_parametersVector.add(detail);
	}

	public void appendAsCounter(IDatasourceSchema p_schema, String p_ssId) throws DatasourceSchemaException {
		for (HawkDetailParam param : m_parametersVector) {
			param.appendAsCounter(p_schema, p_ssId);
		}
	}

	protected List<Message> appendCounterData(List<Message> p_updateMsgs, DataElement[] p_data, String p_reference) throws HawkPluginException
	{
		// Elements are matched to children by name; an element with no child of that name is
		// ignored, and the message list each child returns is passed on to the next.
		for (DataElement element : p_data)
		{
			HawkDetailParam detail = m_parametersMap.get(element.getName());
			if (detail != null)
			{
				p_updateMsgs = detail.appendCounterData(p_updateMsgs, element.getValue(), p_reference);
			}
		}
		return p_updateMsgs;
	}

	public List<Message> appendCounterData(List<Message> p_updateMsgs, Object p_updateData, String p_reference) {
		// Anything but CompositeData, including null, is rejected with HawkPluginException.
		if (!(p_updateData instanceof CompositeData)) {
			throw new HawkPluginException("HawkDetailComposite::appendCounterData, update data is not CompositeData");
		}
		CompositeData compData = (CompositeData) p_updateData;
		DataElement[] data = compData.getDataElements();
		return appendCounterData(p_updateMsgs, data, p_reference);
	}

	public void applySelectionToAllChildren(boolean p_selectionState, int p_filter) {
		// A composite with no passing parameter is skipped together with all its children.
		if (this.doesFilterApply(p_filter) == false) {
			return;
		}
		applySelectionToAllChildren(m_parametersVector, p_selectionState, p_filter);
	}

	public void applySelectionToCheckedCounters(boolean p_selection) {
		applySelectionToCheckedCounters(m_parametersVector, p_selection);
	}

	private void clear() {
		m_parametersMap.clear();
		m_parametersVector.clear();
	}

	public boolean doesFilterApply(int p_filter) {
		// True only when some parameter passes, so a composite with no parameters never passes and
		// saves nothing.
		return doesFilterApply(m_parametersVector, p_filter);
	}

	public Object get(int p_index, int p_filter) {
		return get(m_parametersVector, p_index, p_filter);
	}

	public Config saveState(int p_filter) {
		Config config = super.saveState(p_filter);
		if (config != null) {
			config.setName(CONFIG_COMPOSITE);
			// Parameters whose own save returns null are left out of the nested parameters
			// element.
			if (m_parametersVector.size() > 0) {
				Config parameterConfig = new SimpleXMLConfig(CONFIG_PARAMETERS);
				Iterator<HawkDetailParam> itr = m_parametersVector.iterator();
				while (itr.hasNext()) {
					HawkDetailParam detail = itr.next();
					Config paramConfig = detail.saveState(p_filter);
					if (paramConfig != null) {
						parameterConfig.addChild(paramConfig);
					}
				}
				config.addChild(parameterConfig);
			}
		}
		return config;
	}

	public String getDetailTypeName() {
		return CONFIG_COMPOSITE;
	}

	/**
	 * @param p_filter
	 *            HawkDetail filter options
	 */
	public int getNumOfChildren(int p_filter) {
		return getNumOfChildren(m_parametersVector, p_filter);
	}

	public int indexOf(Object p_child, int p_filter) {
		return indexOf(m_parametersVector, p_child, p_filter);
	}

	public boolean matches(HawkDetailBasic p_testDetail) {
		// Needs the other detail to be a composite as well as to pass the inherited match.
		if (p_testDetail instanceof HawkDetailComposite) {
			if (super.matches(p_testDetail)) {
				return true;
			}
			return false;
		}
		return false;
	}

	public void merge(HawkDetailSelectable p_mergeDetail) {
		super.merge(p_mergeDetail);
		HawkDetailComposite compositeDetail = null;
		try {
			// A merge detail of another type prints the stack trace and stops after the inherited
			// merge.
			compositeDetail = (HawkDetailComposite) p_mergeDetail;
		} catch (ClassCastException e) {
			e.printStackTrace();
			return;
		}
		Iterator<HawkDetailParam> iter = compositeDetail.m_parametersVector.iterator();
		while (iter.hasNext()) {
			HawkDetailParam loopParam = (HawkDetailParam) iter.next();
			// Parameters are paired by name: a stored one is merged recursively and a missing one
			// is copied.
			HawkDetailParam storedParam = (HawkDetailParam) m_parametersMap.get(loopParam.getName());
			if (storedParam == null) {
				// save unfiltered so the whole parameter is copied
				Config paramConfig = loopParam.saveState(0);
				// The copy is rebuilt with this composite as its parent and registered in both
				// collections.
				HawkDetailParam clonedParam = (HawkDetailParam) HawkDetailFactory
						.createDetailFromConfig(this, paramConfig);
				add(clonedParam);
			} else {
				storedParam.merge(loopParam);
			}
		}
	}

	protected void setChildrenState(int p_state, int p_filter) {
		setState(m_parametersVector, p_state, p_filter);
	}

	protected void setParameterMandatory(String p_paramName, boolean p_isMandatory) {
		// An unknown parameter name is ignored.
		HawkDetailParam param = (HawkDetailParam) m_parametersMap.get(p_paramName);
		if (param != null) {
			param.setIndex(p_isMandatory);
		}
	}

}

/*
 * Collects named properties where each name maps to every value added for it, in the order added,
 * so repeated names keep all their values.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractAdaptorPropertyBucket implements AdaptorUtilPropertyBucket {

	protected final Map<String, List<String>> m_properties = new HashMap<String, List<String>>();

	@Override
	public void addProperties(final String name, final String value) {
		// The list is created on first use, and duplicate values are kept.
		List<String> vals = m_properties.get(name);
		if (vals == null) {
			vals = new ArrayList<String>();
			m_properties.put(name, vals);
		}

		vals.add(value);
	}

}

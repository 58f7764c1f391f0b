/**
 * Stand-in for the TIBCO AE SDK's MTree: a data object in wire-neutral form, made by
 * MInstance.serialize, by the marshallers' unpack, and read by the data factory's newData. A node
 * has a name (an attribute, member or pair name; "" for a sequence item), the full name of its
 * class when known, and either a scalar value or, when the value is null, child nodes. The root
 * carries the tracking info.
 */
package com.tibco.sdk;

import java.util.ArrayList;
import java.util.List;

public class MTree {
	private final String m_name;
	private final String m_type;
	private final Object m_value;
	private final List<MTree> m_children = new ArrayList<MTree>();
	private MTrackingInfo m_trackingInfo;

	public MTree(String name, String type, Object value) {
		m_name = name;
		m_type = type;
		m_value = value;
	}

	public String getName() {
		return m_name;
	}

	public String getType() {
		return m_type;
	}

	public Object getValue() {
		return m_value;
	}

	public List<MTree> getChildren() {
		return m_children;
	}

	public void add(MTree child) {
		m_children.add(child);
	}

	public MTrackingInfo getTrackingInfo() {
		return m_trackingInfo;
	}

	public void setTrackingInfo(MTrackingInfo trackingInfo) {
		m_trackingInfo = trackingInfo;
	}

	/** e.g. Order</tibco/public/class/ae/Order>{id=1 lines</tibco/public/sequence/ae/Lines>{=a =b}} */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(m_name);
		if (m_type != null) {
			text.append('<').append(m_type).append('>');
		}
		if (m_value != null) {
			return text.append('=').append(m_value).toString();
		}
		text.append('{');
		for (int i = 0; i < m_children.size(); i++) {
			text.append(i == 0 ? "" : " ").append(m_children.get(i));
		}
		return text.append('}').toString();
	}
}

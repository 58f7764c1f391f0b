/**
 * Stand-in for the TIBCO AE SDK's MInstance: an instance of a modeled class holding a value per
 * attribute (unset attributes hold null), and the tracking info it was made with.
 */
package com.tibco.sdk.metadata;

import com.tibco.sdk.MException;
import com.tibco.sdk.MInvalidInputException;
import com.tibco.sdk.MTrackingInfo;
import com.tibco.sdk.MTree;

import java.util.HashMap;
import java.util.Map;

public class MInstance extends MData {
	final Map<String, Object> m_values = new HashMap<String, Object>();
	private MTrackingInfo m_trackingInfo;

	MInstance(MModeledClassDescription classDescription, MTrackingInfo trackingInfo) {
		super(classDescription);
		m_trackingInfo = trackingInfo;
	}

	public Object get(String attribute) throws MInvalidInputException {
		X_attribute(attribute);
		return m_values.get(attribute);
	}

	/** The value is converted to the attribute's class; a value it cannot hold gives MInvalidInputException. */
	public void set(String attribute, Object value) throws MException {
		m_values.put(attribute, X_attribute(attribute).getAttributeClassDescription().accept(value));
	}

	public MTrackingInfo getTrackingInfo() {
		return m_trackingInfo;
	}

	void setTrackingInfo(MTrackingInfo trackingInfo) {
		m_trackingInfo = trackingInfo;
	}

	/** The instance as a tree named after its class, with its tracking info; the wire format number is not needed for that. */
	public MTree serialize(int format) {
		MTree tree = MDataFactory.toTree(getClassDescription().getShortName(), this, getClassDescription());
		tree.setTrackingInfo(m_trackingInfo);
		return tree;
	}

	private MAttributeDescription X_attribute(String attribute) throws MInvalidInputException {
		MAttributeDescription description = ((MModeledClassDescription) getClassDescription()).getAttribute(attribute);
		if (description == null) {
			throw new MInvalidInputException(getClassDescription().getFullName() + " has no attribute " + attribute);
		}
		return description;
	}
}

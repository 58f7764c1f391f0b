/** Stand-in for the TIBCO AE SDK's tracking info: the tracking id a data object carries from its creation across the wire. */
package com.tibco.sdk;

public class MTrackingInfo {
	private final String m_trackingId;

	public MTrackingInfo(String trackingId) {
		m_trackingId = trackingId;
	}

	public String getTrackingId() {
		return m_trackingId;
	}
}

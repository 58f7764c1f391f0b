/** Stand-in for the TIBCO AE SDK's MSession: a named messaging session, registered with its application's component registry when made. */
package com.tibco.sdk.events;

import com.tibco.sdk.MApp;

public abstract class MSession {
	private final String m_name;

	protected MSession(MApp app, String name) {
		m_name = name;
		app.getComponentRegistry().addComponent(this);
	}

	public String getName() {
		return m_name;
	}
}

/** Stand-in for the TIBCO AE SDK's MJmsSession: a named JMS session of an application with its connection specification; it opens no connection, as no JMS traffic is made by the SDK. */
package com.tibco.sdk.jms;

import com.tibco.sdk.MApp;
import com.tibco.sdk.MException;
import com.tibco.sdk.events.MSession;

public class MJmsSession extends MSession {
	private final MJmsConnectionSpec m_spec;

	public MJmsSession(MApp app, String name, MJmsConnectionSpec spec) throws MException {
		super(app, X_check(name, spec));
		m_spec = spec;
	}

	@Override
	public String toString() {
		return getName() + " (" + (m_spec.isUsingJndi ? "JNDI " + m_spec.connFactoryName : m_spec.serverUrl) + ")";
	}

	private static String X_check(String name, MJmsConnectionSpec spec) throws MException {
		if (name == null || spec == null || (spec.isUsingJndi ? spec.initialCtx == null || spec.connFactoryName == null : spec.serverUrl == null)) {
			throw new MException("A JMS session needs a name and a server URL, or a JNDI context and connection factory name");
		}
		return name;
	}
}

/** Stand-in for the TIBCO AE SDK's MRvSession: an RV session with a generated name; it opens no transport, as no RV traffic is made. */
package com.tibco.sdk.events;

import com.tibco.sdk.MApp;

import java.util.concurrent.atomic.AtomicInteger;

public class MRvSession extends MSession {
	private static final AtomicInteger s_count = new AtomicInteger();

	public MRvSession(MApp app) {
		super(app, "RvSession" + s_count.incrementAndGet());
	}
}

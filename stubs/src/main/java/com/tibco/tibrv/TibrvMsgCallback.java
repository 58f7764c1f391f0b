/** Stand-in for TIBCO Rendezvous' TibrvMsgCallback: receives the messages a listener's queue dispatches. */
package com.tibco.tibrv;

public interface TibrvMsgCallback {
	void onMsg(TibrvListener listener, TibrvMsg msg);
}

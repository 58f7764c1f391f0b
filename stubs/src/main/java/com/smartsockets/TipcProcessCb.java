/** Stand-in for TIBCO SmartSockets' TipcProcessCb: called by TipcSrv.process for messages matching its subject and type. */
package com.smartsockets;

public interface TipcProcessCb {

	void process(TipcMsg msg, Object arg);
}

/** Stand-in for TIBCO SmartSockets' TipcDefaultCb: called by TipcSrv.process for messages no process callback took. */
package com.smartsockets;

public interface TipcDefaultCb {

	void handle(TipcMsg msg, Object arg);
}

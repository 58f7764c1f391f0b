/** Stand-in for TIBCO SmartSockets' TipcDefaultCb: the default-callback interface the project's listener implements. */
package com.smartsockets;

public interface TipcDefaultCb {

	void handle(TipcMsg msg, Object arg);
}

/** Stand-in for TIBCO EMS' TibjmsDestination: a named EMS queue or topic (TibjmsQueue, TibjmsTopic), with its address (name). */
package com.tibco.tibjms;

public interface TibjmsDestination {
	String getAddress();
}

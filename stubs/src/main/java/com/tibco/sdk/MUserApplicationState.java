/** Stand-in for the TIBCO AE SDK's MUserApplicationState: the state an application reports in its host info. */
package com.tibco.sdk;

public enum MUserApplicationState {
	UNINITIALIZED
}

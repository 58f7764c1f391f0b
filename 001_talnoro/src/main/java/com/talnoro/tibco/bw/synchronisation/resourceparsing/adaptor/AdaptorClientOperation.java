/*
 * Reuses the server operation's request-reply setup unchanged and reports only a different default
 * name.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor;

public class AdaptorClientOperation extends AdaptorServerOperation {

	@Override
	public String getDefaultName() {
		return "Client";
	}

}

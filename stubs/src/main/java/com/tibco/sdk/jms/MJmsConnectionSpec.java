/** Stand-in for the TIBCO AE SDK's MJmsConnectionSpec: how a JMS session reaches its server (directly by URL, or by JNDI). */
package com.tibco.sdk.jms;

import javax.naming.Context;

public class MJmsConnectionSpec {
	public boolean isUsingJndi;
	public Context initialCtx;
	public String connFactoryName;
	/** 1 queue, 2 topic. */
	public int connFactoryType;
	public String connUsername;
	public String connPassword;
	public String serverUrl;
}

/*
 * Configuration keys and choice values for EMS destinations, held as constants.
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.tibco.nls.GHMessages;

/**
 * This class defines the configuration keys specific to EMS
 *
 */
public final class EMSConstants{

	/**
	 * The private constructor stops the class from being instantiated.
	 */
	private EMSConstants(){
		
	}

	/**
	 * PARTICIPATE and WATCH come from GHMessages and are also the values saved under
	 * WATCH_PARTICIPATE. Restoring a setting compares it with equals, so changing this message
	 * text stops earlier saved values from matching.
	 */
	public static final String PARTICIPATE = GHMessages.EMSConstants_participate;

	public static final String WATCH = GHMessages.EMSConstants_watch; 
	
	public static final String WATCH_CHILD = "watchCredentials"; //$NON-NLS-1$

	public static final String SESSION_CHILD = "sessionSettings"; //$NON-NLS-1$
	
	public static final String REUSE_SESSION_FOR_ALL_CONSUMERS = "reuseConsumerSession"; //$NON-NLS-1$
	
	public static final String WATCH_USE_SAME_CREDENTIALS = "useSame"; //$NON-NLS-1$
	
	public static final String WATCH_USER = "username"; //$NON-NLS-1$
	
	public static final String WATCH_PASSWORD = "password"; //$NON-NLS-1$
	
	public static final String WATCH_USE_DEFAULT_FACTORY = "useDefaultFactory"; //$NON-NLS-1$
	
	public static final String WATCH_PARTICIPATE = "watchParticipate"; //$NON-NLS-1$

	public static final String CLIENT_ID = "clientId"; //$NON-NLS-1$

	public static final String DIRECT_CONNECTION_FACTORY_CLASS = "connectionFactory";


}

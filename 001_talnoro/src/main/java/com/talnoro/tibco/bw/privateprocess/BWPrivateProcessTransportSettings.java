package com.talnoro.tibco.bw.privateprocess;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.TransportSettings;
import com.talnoro.config.Config;

/**
 * BW Private Process {@link TransportSettings} interfaces  exposes additional {@link Config} based method  
 */
public interface BWPrivateProcessTransportSettings extends TransportSettings{

	/**
	 * Config method for fetching additional configuration
	 * @param config
	 */
	void getSettings(Config config);
	
	/**
	 * Populates additional settings if any.
	 * @param msg
	 */
	void populateSettings(A3Message msg);
	
	/**
	 * Restores the settings from the given config
	 * @param config
	 */
	void restoreState(Config config);
	
}

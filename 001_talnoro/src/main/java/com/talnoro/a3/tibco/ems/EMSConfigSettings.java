package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.jms.utils.JMSConfigSettings;
import com.talnoro.config.Config;

/**
 * An extension of <code>JMSConfigSettings</code>, to encapsulate any EMS-specific settings
 *
 */
public class EMSConfigSettings extends JMSConfigSettings {

	private final String m_watchOrParticipate;
	
	private final String m_watchDestination;
	
	/**
	 * returns the current watch or participate setting
	 * @return
	 */
	public String getWatchOrParticipate() {
		return m_watchOrParticipate;
	}
	

	
	/**
	 * Constructs an instance of the config settings from the specified configuration
	 * @param config
	 */
	public EMSConfigSettings(Config config) {
		
		super( config );
		
		m_watchOrParticipate = config.getString(EMSConstants.WATCH_PARTICIPATE);
		
		if (EMSConstants.WATCH.equals(m_watchOrParticipate)){
			
			// Watch mode reads the server's monitor destination for the queue. Example: "orders"
			// becomes "$sys.monitor.Q.r.orders". m_watchDestination is still unset at this call,
			// so the configured name is returned.
			m_watchDestination = "$sys.monitor.Q.r." + getDestinationName(); //$NON-NLS-1$
		
		} else {
		
			m_watchDestination = null;		
		}
	}
	
	
	/**
	 * This method override the destination name as per the watch or participate field of the edit
	 * panel
	 */
	@Override
	public final String getDestinationName() {
		// When watch mode is on, the monitor name replaces the configured name.
		return m_watchDestination == null ? super.getDestinationName() : m_watchDestination;
	}

}

package com.talnoro.ghviewer.plugins.rvmsg.content;

/**
 * A ConfigChangeListener is informed when a configuration object has undergone a property change.
 *
 */
public interface ConfigChangeListener {
	
	/**
	 * Takes no arguments, so a listener must re-read whatever configuration it watches.
	 */
	public void onConfigChanged();
	
}

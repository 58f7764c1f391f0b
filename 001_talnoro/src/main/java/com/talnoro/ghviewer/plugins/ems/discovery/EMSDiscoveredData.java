package com.talnoro.ghviewer.plugins.ems.discovery;

/**
* An objects that implements this interface can receive EMS
* discovery callbacks.
*
*/
public interface EMSDiscoveredData {
	/**
	 * Type of data object is a broker.
	 */
	public static final int BROKER = 1;

	/**
	 * Type of data object is a route.
	 */
	public static final int ROUTE = 2;

	/**
	 * Type of data object is a zone.
	 */
	public static final int ZONE = 3;

	/**
	 * Called when new EMS data is discovered.
	 * @param type the type of data retrieved, e.g. BROKER, ROUTE or ZONE
	 * @param data the data object retrieved.  See type for specifics
	 */
	void onNewEMSData(int type, Object data);

	
	/**
	 * Called when EMS discovery has failed to respond to a query.
	 * @param type the type of data attempted to be retrieved
	 * @param data the data object attempting to be retrieved. See type for specifics
	 */
	void onFailedEMSData(int type, Object data);
	
}

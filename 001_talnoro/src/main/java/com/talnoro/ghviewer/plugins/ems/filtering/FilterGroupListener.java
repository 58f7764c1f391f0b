package com.talnoro.ghviewer.plugins.ems.filtering;

/**
* To be notified when a filter group changes
*
*/
public interface FilterGroupListener {

	/**
	 * Each event's index follows the group's list order at the time of the change.
	 */
	public void filterAdded(FilterGroupEvent event);
	public void filterRemoved(FilterGroupEvent event);
	public void filterChanged(FilterGroupEvent event);
}

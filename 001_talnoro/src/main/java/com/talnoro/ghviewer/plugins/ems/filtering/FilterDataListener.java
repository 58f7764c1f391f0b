package com.talnoro.ghviewer.plugins.ems.filtering;

/**
* For objects which want to listen for changes in a filter's
* condition
*
*/
public interface FilterDataListener {

	/**
	 * Called after any setter on the filter has stored its new value.
	 */
	void dataChanged(Filter filter);
}

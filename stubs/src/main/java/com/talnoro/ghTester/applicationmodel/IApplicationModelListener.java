package com.talnoro.ghTester.applicationmodel;

/**
 * Stand-in for the host tool's listener to the events of an application model.
 */
public interface IApplicationModelListener {

	void applicationItemEvent(ApplicationModelEvent event);
}

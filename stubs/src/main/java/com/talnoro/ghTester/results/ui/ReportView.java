package com.talnoro.ghTester.results.ui;

/**
 * Stand-in for the host tool's view of stored results: a component that shows the results of a
 * run (all runs for a null ID).
 */
public interface ReportView {

	void showResults(String parentID) throws Exception;
}

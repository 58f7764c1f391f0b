package com.talnoro.fieldactions;

import java.util.Collection;

/**
 * Stand-in for the host tool's collection of field-action results. Every result is counted; the
 * status flags choose which levels asCollection reports.
 */
public interface ActionResultCollection {

	/** The outcome of a field action. */
	enum ResultLevel {
		PASS, WARNING, FATAL, COMPILE
	}

	void add(ActionResult result);

	void setStatusFlag(ResultLevel level, boolean report);

	int getStatusCount(ResultLevel level);

	Collection<ActionResult> asCollection();
}

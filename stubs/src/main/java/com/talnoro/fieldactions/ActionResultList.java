package com.talnoro.fieldactions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the host tool's list of field-action results, in the order they were added.
 */
public class ActionResultList implements ActionResultCollection {

	private final List<ActionResult> m_results = new ArrayList<ActionResult>();
	private final Set<ResultLevel> m_reported = EnumSet.noneOf(ResultLevel.class);

	public ActionResultList() {
	}

	/** A list that reports the given levels. */
	public ActionResultList(ResultLevel[] reported) {
		for (ResultLevel level : reported) {
			m_reported.add(level);
		}
	}

	@Override
	public synchronized void add(ActionResult result) {
		m_results.add(result);
	}

	@Override
	public synchronized void setStatusFlag(ResultLevel level, boolean report) {
		if (report) {
			m_reported.add(level);
		} else {
			m_reported.remove(level);
		}
	}

	@Override
	public synchronized int getStatusCount(ResultLevel level) {
		int count = 0;
		for (ActionResult result : m_results) {
			if (result.getStatus() == level) {
				count++;
			}
		}
		return count;
	}

	@Override
	public synchronized Collection<ActionResult> asCollection() {
		List<ActionResult> reported = new ArrayList<ActionResult>();
		for (ActionResult result : m_results) {
			if (m_reported.contains(result.getStatus())) {
				reported.add(result);
			}
		}
		return reported;
	}
}

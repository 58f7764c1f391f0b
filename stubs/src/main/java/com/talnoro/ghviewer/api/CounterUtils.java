/** Stand-in for the host viewer's CounterUtils: sets or clears attribute bits on several counters. */
package com.talnoro.ghviewer.api;

public final class CounterUtils {

	private CounterUtils() {
	}

	public static void addAttribute(int attribute, ICounter[] counters) {
		for (ICounter counter : counters) {
			counter.addAttribute(attribute);
		}
	}

	public static void removeAttribute(int attribute, ICounter[] counters) {
		for (ICounter counter : counters) {
			counter.removeAttribute(attribute);
		}
	}
}

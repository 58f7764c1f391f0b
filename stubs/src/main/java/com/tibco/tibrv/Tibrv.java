/**
 * Stand-in for TIBCO Rendezvous' Tibrv: the library environment. open/close are counted, so the
 * environment is valid while more opens than closes have been made; the default queue always exists.
 */
package com.tibco.tibrv;

public class Tibrv {
	private static final TibrvQueue DEFAULT_QUEUE = new TibrvQueue();
	private static int s_openCount = 0;

	public static synchronized void open() throws TibrvException {
		s_openCount++;
	}

	public static void open(int implementation) throws TibrvException {
		open();
	}

	public static synchronized void close() throws TibrvException {
		if (s_openCount > 0) {
			s_openCount--;
		}
	}

	public static synchronized boolean isValid() {
		return s_openCount > 0;
	}

	public static TibrvQueue defaultQueue() {
		return DEFAULT_QUEUE;
	}

	/** Read by reflection for an about box. */
	public static String getVersionString() {
		return "in-process stand-in";
	}
}

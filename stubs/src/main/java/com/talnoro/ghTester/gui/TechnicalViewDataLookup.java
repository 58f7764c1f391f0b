package com.talnoro.ghTester.gui;

import com.talnoro.a3.a3core.TransportTemplate;

/**
 * Stand-in for the host tool's lookup an action uses to describe itself: the name of the
 * transport with an ID, and its template.
 */
public interface TechnicalViewDataLookup {

	String get(String transportID);

	TransportTemplate getTemplate(String transportID) throws Exception;
}

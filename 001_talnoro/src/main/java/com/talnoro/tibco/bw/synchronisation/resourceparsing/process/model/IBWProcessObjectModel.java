/*
 * Read-only view of a parsed BW process: its start, end and ordinary activities, the transitions
 * between them, the prefix and import maps, and the routes derived from the transitions.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model;

import com.talnoro.routing.Route;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IBWProcessObjectModel {
	
	public String getProcessPath();
	
	public ProcessActivity getStartActivity();
	
	public ProcessActivity getEndActivity();
	
	public List<ProcessActivity> getActivities();
	
	public List<Transition> getTransitions();

	public Map<String, String> getSchemas();

	public Map<String, String> getImports();
	
	public Collection<Route<String>> getRoutes();

	public ProcessActivity getActivity(String name);

	
}

package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an activity shape within a BW process
 */
public class ProcessActivity extends ProcessItem {

	/**
	 * Bindings, if any
	 */
	private List<Binding> m_inputBindings = new ArrayList<Binding>();

	/**
	 * Indicates whether the ProcessActivity is an event handler
	 */
	private boolean m_handler;

	public ProcessActivity() {
		super();
	}
	
	/**
	 * The given group becomes the parent used by getNestedName. Null makes this a top-level
	 * activity.
	 */
	public ProcessActivity(ProcessItem group) {
		super(group);
	}

	public List<Binding> getInputBindings() { return m_inputBindings; }
	/**
	 * Stores the caller's list reference as it is.
	 */
	public void setInputBindings(List<Binding> inputBindings) { m_inputBindings = inputBindings; }

	public boolean isHandler() { return m_handler; }
	public void setHandler(boolean b) { m_handler = b; }
}

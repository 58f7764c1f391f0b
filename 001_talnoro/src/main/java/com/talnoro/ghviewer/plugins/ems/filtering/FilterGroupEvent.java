package com.talnoro.ghviewer.plugins.ems.filtering;

import java.util.EventObject;

/**
* This object represents a FilterGroup event.
*
*/
public class FilterGroupEvent extends EventObject {

	/**
	 * The filter's position in the group's list. This is its new position on add and change, and
	 * its former position on remove.
	 */
	private Filter m_filter;
	private int m_index;

	/**
	 * Constructs a FilterGroupEvent
	 * @param source is the object that caused the event
	 * @param filter that was involved in the event
	 * @param index that the filter was changed at
	 */
	public FilterGroupEvent(Object source, Filter filter, int index) {
		super(source);
		m_filter = filter;
		m_index = index;
	}

	/**
	 * @return the filter
	 */
	public Filter getFilter() {
		return m_filter;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return m_index;
	}

}

package com.talnoro.ghviewer.plugins.ems.filtering;

import java.util.ArrayList;

/**
* This object represents a Filter.
*
*/
public class Filter {

	/**
	 * Mode values. A filter with any other mode is returned by neither getIncludeFilters nor
	 * getExcludeFilters, so FilterGroup.accept ignores it.
	 */
	public static final int INCLUDE = 0;
	public static final int EXCLUDE = 1;

	private String m_operationID;
	private int m_mode;
	/**
	 * When true, the operation's result is inverted before the mode applies.
	 */
	private boolean m_isNotOperation;
	private String m_value;

	private ArrayList<FilterDataListener> m_listeners = new ArrayList<FilterDataListener>();

	public Filter() {
	}

	/**
	 * Duplicate registrations are ignored, so each listener hears each change once.
	 */
	public void addFilterDataListener(FilterDataListener listener) {
		if (!m_listeners.contains(listener)) {
			m_listeners.add(listener);
		}
	}

	public void removeFilterDataListener(FilterDataListener listener) {
		m_listeners.remove(listener);
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return m_value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.m_value = value;
		X_fireDataChanged();
	}

	/**
	 * @return the mode
	 */
	public int getMode() {
		return m_mode;
	}

	/**
	 * @param mode the mode to set
	 * @see Filter#INCLUDE
	 * @see Filter#EXCLUDE
	 */
	public void setMode(int mode) {
		this.m_mode = mode;
		X_fireDataChanged();
	}

	/**
	 * @return the operationID
	 */
	public String getOperationID() {
		return m_operationID;
	}


	/**
	 * @param operationID the operationID to set
	 */
	public void setOperationID(String operationID) {
		this.m_operationID = operationID;
		X_fireDataChanged();
	}

	/**
	 * @return the isNotOperation
	 */
	public boolean isNotOperation() {
		return m_isNotOperation;
	}

	/**
	 * @param isNotOperation the isNotOperation to set
	 */
	public void setNotOperation(boolean isNotOperation) {
		this.m_isNotOperation = isNotOperation;
		X_fireDataChanged();
	}

	/**
	 * Every setter notifies, even when the new value equals the old one.
	 */
	private void X_fireDataChanged() {
		for (FilterDataListener listener : m_listeners) {
			listener.dataChanged(this);
		}
	}
}

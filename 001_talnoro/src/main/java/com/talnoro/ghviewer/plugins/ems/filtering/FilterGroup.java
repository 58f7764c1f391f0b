package com.talnoro.ghviewer.plugins.ems.filtering;

import com.talnoro.config.Config;
import com.talnoro.ghviewer.plugins.ems.filtering.operations.EqualsOperation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
* A group of filters. A name passes the group if it matches at least one
* INCLUDE filter (or there are no INCLUDE filters) and matches none of the
* EXCLUDE filters.
*
*/
public class FilterGroup implements FilterDataListener {

	/**
	 * Element and attribute names shared by saveState and restoreState. Renaming them stops
	 * earlier saved filters from being restored.
	 */
	public static final String FILTERS = "filters";
	public static final String FILTER = "filter";
	public static final String OPERATION_ID = "operationid";
	public static final String OPERATION_VALUE = "value";
	public static final String MODE = "mode";
	public static final String IS_NOT = "isNot";

	private final ArrayList<Filter> m_filters = new ArrayList<Filter>();
	private final ArrayList<FilterGroupListener> m_listeners = new ArrayList<FilterGroupListener>();

	/**
	 * Prints the accept() result for each sample name against one negated include filter and two
	 * exclude filters.
	 */
	public static void main(String [] args) {
		FilterGroup group = new FilterGroup();

		Filter newFilter = new Filter();
		newFilter.setOperationID("operation.startswith");
		newFilter.setMode(Filter.INCLUDE);
		newFilter.setValue("A");
		newFilter.setNotOperation(true);

		Filter newFilter2 = new Filter();
		newFilter2.setOperationID("operation.equals");
		newFilter2.setMode(Filter.EXCLUDE);
		newFilter2.setValue("Daniel");
		newFilter2.setNotOperation(false);

		Filter newFilter3 = new Filter();
		newFilter3.setOperationID("operation.endswith");
		newFilter3.setMode(Filter.EXCLUDE);
		newFilter3.setValue("n");
		newFilter3.setNotOperation(false);

		group.addFilter(newFilter);
		group.addFilter(newFilter2);
		group.addFilter(newFilter3);

		String [] names = new String[] {
			"Andrew",
			"Andy",
			"David",
			"Jon",
			"Kye",
			"Daniel",
			"Adam",
			"Francis",
			"Ben"
		};
		for (int i = 0; i < names.length; i++) {
			System.out.println("Accept \"" + names[i] + "\": " + group.accept(names[i]));
		}
	}

	/**
	 * No args constructor
	 */
	public FilterGroup() {
	}

	/**
	 * @param config the saved state to restore the filters from
	 */
	public FilterGroup(Config config) {
		restoreState(config);
	}

	/**
	 * Whether this group accepts the name. The name must match at least one of the
	 * include filters, unless there are none, and must not match any of the exclude
	 * filters.
	 * @param name
	 * @return true if accept, false otherwise
	 */
	public boolean accept(String name) {
		boolean include = false;

		// Test against all include filters
		Collection<Filter> includeFilters = getIncludeFilters();
		// An empty include list includes every name. The first matching include filter ends the
		// loop.
		if (includeFilters != null && includeFilters.size() != 0) {
			for (Filter filter : includeFilters) {
				IOperation operation = OperationManager.getDefaultInstance().getOperation(filter.getOperationID());
				include = operation.evaluate(name, filter.getValue());
				// Negation flips each filter's own result before it counts as a match.
				if (filter.isNotOperation()) {
					include = !include;
				}
				if (include) {
					break;
				}
			}
		} else {
			// If no include filters, then accept
			include = true;
		}

		// Exclude filters are checked only for included names. Any single exclude match rejects
		// the name, whatever the order.
		if (include) {
			// If this is an include, it must now survive any exclude filters
			Collection<Filter> excludeFilters = getExcludeFilters();
			for (Filter filter : excludeFilters) {
				IOperation operation = OperationManager.getDefaultInstance().getOperation(filter.getOperationID());
				boolean matches = operation.evaluate(name, filter.getValue());
				if (filter.isNotOperation()) {
					matches = !matches;
				}
				if (matches) {
					// If matched an exclude, then it becomes exclude
					include = false;
					break;
				}
			}
		}

		return include;
	}

	/* (non-Javadoc)
	 * @see com.talnoro.ghviewer.plugins.ems.filtering.FilterDataListener#dataChanged(com.talnoro.ghviewer.plugins.ems.filtering.Filter)
	 */
	public void dataChanged(Filter filter) {
		// Changes from filters no longer in the group are ignored. The reported index is the
		// filter's current position.
		if (m_filters.contains(filter)) {
			fireFilterChanged(filter, m_filters.indexOf(filter));
		}
	}

	/**
	 * Adds a filter group listener
	 * @param listener to be added
	 */
	public void addFilterGroupListener(FilterGroupListener listener) {
		if (!m_listeners.contains(listener)) {
			m_listeners.add(listener);
		}
	}

	/**
	 * Removes a FilterGroupListener
	 * @param listener to be removed
	 */
	public void removeFilterGroupListener(FilterGroupListener listener) {
		m_listeners.remove(listener);
	}

	/**
	 * Save out to config file.
	 * @param config
	 */
	public void saveState(Config config) {
		// Each filter becomes its own child element. This only appends, so saving twice into the
		// same config duplicates the children.
		for (Filter filter : m_filters) {
			Config filterConfig = config.createNew();
			filterConfig.setName(FILTER);
			filterConfig.set(OPERATION_ID, filter.getOperationID());
			filterConfig.set(OPERATION_VALUE, filter.getValue());
			filterConfig.set(MODE, filter.getMode());
			filterConfig.set(IS_NOT, filter.isNotOperation());
			config.addChild(filterConfig);
		}
	}

	/**
	 * Restore from config file
	 * @param config
	 */
	public void restoreState(Config config) {
		if (config == null) {
			return;
		}

		// Children not named FILTER are skipped. A missing mode defaults to INCLUDE, a missing
		// operation to equals, a missing isNot to false, and a missing value to empty.
		for (Iterator iter = config.getChildren().iterator(); iter.hasNext();) {
			Config filterConfig = (Config)iter.next();
			if (filterConfig.getName() != null && filterConfig.getName().equals(FILTER)) {
				String value = filterConfig.getString(OPERATION_VALUE, "");
				int mode = filterConfig.getInt(MODE, Filter.INCLUDE);
				String operationID = filterConfig.getString(OPERATION_ID, new EqualsOperation().getID());
				boolean notOperation = filterConfig.getBoolean(IS_NOT, false);
				// A comma-separated value expands into one filter per part, all sharing the same
				// mode, operation and negation. For example, "A,B" gives two filters, which are
				// later saved as two children.
				String [] values = value.split(",");
				for (int i = 0; i < values.length; i++) {
					// Each filter is fully set up before addFilter, so these setters fire no
					// change events into the group.
					Filter filter = new Filter();
					filter.setMode(mode);
					filter.setValue(values[i]);
					filter.setOperationID(operationID);
					filter.setNotOperation(notOperation);
					addFilter(filter);
				}
			}
		}
	}

	/**
	 * Removes a filter object
	 * @param filter to be removed
	 */
	public void removeFilter(Filter filter) {
		// The index is taken before removal so listeners learn where the filter was.
		int index = m_filters.indexOf(filter);
		if (index != -1) {
			m_filters.remove(filter);
			filter.removeFilterDataListener(this);
			fireFilterRemoved(filter, index);
		}
	}

	/**
	 * Adds a Filter
	 * @param filter to be added
	 */
	public void addFilter(Filter filter) {
		// Filter does not override equals, so this rejects only a second add of the same instance.
		if (!m_filters.contains(filter)) {
			m_filters.add(filter);
			filter.addFilterDataListener(this);
			// The group listens to the filter, so later edits fire filterChanged.
			fireFilterAdded(filter, m_filters.indexOf(filter));
		}
	}

	/**
	 * @return the filters
	 */
	public Collection<Filter> getFilters() {
		// Returns the live list, not a copy. Edits made through it skip listener registration and
		// the add and remove events.
		return m_filters;
	}

	/**
	 * Gets all filters with mode = INCLUDE
	 * @return a collection of filters with mode = INCLUDE
	 */
	public Collection<Filter> getIncludeFilters() {
		// A new list on each call, built in group order.
		ArrayList<Filter> filters = new ArrayList<Filter>();
		for (Filter filter : m_filters) {
			if (filter.getMode() == Filter.INCLUDE) {
				filters.add(filter);
			}
		}
		return filters;
	}

	/**
	 * Gets all filters with mode = EXCLUDE
	 * @return a collection of filters with mode = EXCLUDE
	 */
	public Collection<Filter> getExcludeFilters() {
		ArrayList<Filter> filters = new ArrayList<Filter>();
		for (Filter filter : m_filters) {
			if (filter.getMode() == Filter.EXCLUDE) {
				filters.add(filter);
			}
		}
		return filters;
	}

	/**
	 * Gets a filter
	 * @param index is the index of the filter to be retrieved
	 * @return a filter
	 */
	public Filter getFilter(int index) {
		return m_filters.get(index);
	}

	/**
	 * Gets the number of filters
	 * @return the number of filters
	 */
	public int getSize() {
		return m_filters.size();
	}

	/**
	 * Fires a filter removed event
	 * @param filter removed
	 * @param index that the filter was removed from
	 */
	protected void fireFilterRemoved(Filter filter, int index) {
		FilterGroupEvent event = new FilterGroupEvent(this, filter, index);
		for (FilterGroupListener listener : m_listeners) {
			listener.filterRemoved(event);
		}
	}

	/**
	 * Fires a filter added event
	 * @param filter added
	 * @param index that it was added at
	 */
	protected void fireFilterAdded(Filter filter, int index) {
		FilterGroupEvent event = new FilterGroupEvent(this, filter, index);
		for (FilterGroupListener listener : m_listeners) {
			listener.filterAdded(event);
		}
	}

	/**
	 * Fires a filter changed event
	 * @param filter that changed
	 * @param index of the filter that was changed
	 */
	protected void fireFilterChanged(Filter filter, int index) {
		FilterGroupEvent event = new FilterGroupEvent(this, filter, index);
		for (FilterGroupListener listener : m_listeners) {
			listener.filterChanged(event);
		}
	}
}

/*
 * Base of the detail tree: each node holds a name, description, index flag, validated flag, parent
 * and check state, while subclasses own their children and decide doesFilterApply. Filtering uses
 * an int mask where 0 means no filtering; the list helpers here count, index and fetch only the
 * children that pass it, and push selection and state down by calling each child's own overrides,
 * so a subtree is reached only through nodes that pass.
 */
package com.talnoro.ghviewer.plugins.hawk.detail;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;

import java.util.Iterator;
import java.util.List;

public abstract class HawkDetailBasic {
	public static final int STATE_NOT_CHECKED = 0;

	public static final int STATE_CHECKED = 2;

	public static final String CONFIG_BASIC = "basic";

	public static final String CONFIG_DESCRIPTION = "description";

	/**
	 * The index flag is read and written under this key.
	 */
	public static final String CONFIG_INDEX = "mandatory";

	public static final String CONFIG_NAME = "name";

	private final String m_description;

	private boolean m_isIndex;

	private boolean m_isValidated = false;

	private final String m_name;

	private HawkDetailBasic m_parent = null;

	private int m_state = 0;

	protected HawkDetailBasic(HawkDetailBasic p_parent, Config p_config) {
		// Name and description are taken from the config as given, without the blank substitution
		// the other constructor applies.
		this.setIndex(p_config.getBoolean(CONFIG_INDEX, false));
		this.setParent(p_parent);
		m_description = p_config.getString(CONFIG_DESCRIPTION);
		m_name = p_config.getString(CONFIG_NAME);
	}

	protected HawkDetailBasic(HawkDetailBasic p_parent, String p_name,
			String p_description) {
		this.setParent(p_parent);
		// Nulls become empty strings, so matches can compare these fields without null checks.
		m_description = asBlank(p_description);
		m_name = asBlank(p_name);
	}

	public abstract void applySelectionToAllChildren(
			boolean p_selectionState, int p_filter);

	protected void applySelectionToAllChildren(List<? extends HawkDetailBasic> p_vector,
			boolean p_selectionState, int p_filter) {
		for (HawkDetailBasic element : p_vector) {
			element.applySelectionToAllChildren(p_selectionState, p_filter);
		}
	}

	public abstract void applySelectionToCheckedCounters(boolean p_selection);

	protected void applySelectionToCheckedCounters(List<? extends HawkDetailBasic> p_vector, boolean p_selection) {
		// An unchecked node stops the walk and unchecked children are skipped, so only paths with
		// no unchecked node are reached.
		if (this.getState() == STATE_NOT_CHECKED) {
			return;
		}
		for (HawkDetailBasic element : p_vector) {
			if (element.getState() != STATE_NOT_CHECKED) {
				element.applySelectionToCheckedCounters(p_selection);
			}
		}
	}

	protected static String asBlank(String s) {
		return (s == null) ? "" : s;
	}

	public abstract boolean doesFilterApply(int p_filter);

	protected boolean doesFilterApply(List<? extends HawkDetailBasic> p_vector,
			int p_filter) {
		for (HawkDetailBasic element : p_vector) {
			if (element.doesFilterApply(p_filter)) {
				return true;
			}
		}
		return false;
	}

	public abstract Object get(int p_index, int p_filter);

	protected HawkDetailBasic get(List<? extends HawkDetailBasic> details, int index,
			int filter) {
		HawkDetailBasic result = null;
		// a filter of 0 means no filtering
		if (filter == 0) {
			// Unfiltered, the index goes straight to the list, which itself throws on an
			// out-of-range index.
			return details.get(index);
		} else {
			int childPos = 0;
			Iterator<? extends HawkDetailBasic> iterator = details.iterator();
			while (iterator.hasNext()) {
				HawkDetailBasic detail = iterator.next();
				if (detail.doesFilterApply(filter)) {
					// Counts only passing children: with A passing, B not and C passing, index 1
					// returns C.
					if (index == childPos++) {
						result = detail;
						break;
					}
				}
			}
		}
		if (result == null) {
			// Reached when fewer children pass than index plus one.
			throw new IndexOutOfBoundsException();
		}
		return result;
	}

	public Config saveState(int p_filter) {
		Config config = null;
		// Calls the subclass doesFilterApply, so a node that does not pass saves nothing and the
		// result is null; subclasses rename the element and add their children.
		if (doesFilterApply(p_filter)) {
			config = new SimpleXMLConfig();
			config.setName(CONFIG_BASIC);
			config.set(CONFIG_NAME, m_name);
			config.set(CONFIG_DESCRIPTION, m_description);
			config.set(CONFIG_INDEX, m_isIndex);
		}
		return config;
	}

	public String getDescription() {
		return m_description;
	}

	public abstract String getDetailTypeName();

	public String getDisplayText() {
		return this.getName();
	}

	public String getName() {
		return m_name;
	}

	public abstract int getNumOfChildren(int p_filter);

	protected int getNumOfChildren(List<? extends HawkDetailBasic> p_vector, int filter) {
		if (filter == 0) {
			return p_vector.size();
		} else {
			int numChildren = 0;
			for (HawkDetailBasic element : p_vector) {
				if (element.doesFilterApply(filter)) {
					++numChildren;
				}
			}
			return numChildren;
		}
	}

	public HawkDetailBasic getParent() {
		return m_parent;
	}

	public int getState() {
		return m_state;
	}

	protected int indexOf(List<? extends HawkDetailBasic> p_vector, Object p_child, int p_filter) {
		int result = -1;
		if (p_filter == 0) {
			// The unfiltered lookup uses equals and the filtered one uses identity; in both, -1
			// means not found, and a child that does not pass the filter is never found.
			result = p_vector.indexOf(p_child);
		} else {
			int childPos = 0;
			for (HawkDetailBasic detail : p_vector) {
				if (detail.doesFilterApply(p_filter)) {
					if (detail == p_child) {
						result = childPos;
						break;
					} else {
						++childPos;
					}
				}
			}
		}
		return result;
	}

	public abstract int indexOf(Object p_child, int p_filter);

	protected boolean isFilterFlagsSet(int p_filter, int p_flag) {
		// True only when every bit of p_flag is set: filter 6 with flag 4 gives true, with flag 3
		// gives false.
		return ((p_filter & p_flag) == p_flag) ? true : false;
	}

	public boolean isIndex() {
		return m_isIndex;
	}

	public boolean matches(HawkDetailBasic other) {
		// True only for a non-null other whose name and description equal these, ignoring case.
		return !(other == null
				|| !m_name.equalsIgnoreCase(other.getName()) || !m_description
				.equalsIgnoreCase(other.getDescription()));
	}

	public void merge(HawkDetailBasic p_mergeDetail) {
		// A merge can only raise the validated flag, never clear it.
		if (p_mergeDetail.m_isValidated) {
			this.setIsValidated(true);
		}
	}

	protected abstract void setChildrenState(int p_state, int p_filter);

	public void setIndex(boolean p_isMandatory) {
		this.m_isIndex = p_isMandatory;
	}

	protected void setIsValidated(boolean p_isValidated) {
		m_isValidated = p_isValidated;
	}

	public void setParent(HawkDetailBasic p_parent) {
		m_parent = p_parent;
	}

	protected final void setState(int p_state) {
		m_state = p_state;
	}

	protected void setState(List<? extends HawkDetailBasic> p_vector, int p_state, int p_filter) {
		for (HawkDetailBasic element : p_vector) {
			element.setStateAndChildren(p_state, p_filter);
		}
	}

	protected final void setStateAndChildren(int p_state, int p_filter) {
		// A node that does not pass keeps its state, and its children are not visited.
		if (this.doesFilterApply(p_filter)) {
			this.setState(p_state);
			this.setChildrenState(p_state, p_filter);
		}
	}

	public String toString() {
		return String.valueOf(this.getName()) + " ("
				+ this.getDetailTypeName() + ")";
	}
}

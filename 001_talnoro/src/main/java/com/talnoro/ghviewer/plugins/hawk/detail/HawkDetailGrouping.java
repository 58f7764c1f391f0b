/*
 * Models a group node that holds a list of child details of one type and hands most tree queries
 * (filtering, child counts, indexing, selection, state) to inherited helpers that take that list.
 * Each add re-sorts the children by locale-sensitive name order, so index-based lookups see them
 * alphabetically. Saving state starts from the base config, renames it to the group tag, and nests
 * each child config that is not null. A grouping built by the copy constructor shares its child
 * list with the original, so changes through either appear in both.
 */
package com.talnoro.ghviewer.plugins.hawk.detail;

import com.talnoro.config.Config;
import com.talnoro.utils.locale.LocaleSensitiveStringComparator;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class HawkDetailGrouping<T extends HawkDetailBasic> extends HawkDetailBasic
{
    /**
     * Orders details by name using the locale-sensitive comparator, and keeps the children sorted
     * after each add.
     */
    private static class Comparer implements Comparator<HawkDetailBasic> {
        @Override
        public int compare(HawkDetailBasic obj1, HawkDetailBasic obj2) {
            return LocaleSensitiveStringComparator.compare(obj1.getName(), obj2.getName());
        }
    }

    public static String CONFIG_GROUP = "group";

    private final List<T>             m_details;
    private static Comparer             s_comparer      = new Comparer();

    public HawkDetailGrouping(HawkDetailBasic p_parent) {
        this(p_parent, "", "");
    }

    public HawkDetailGrouping(HawkDetailBasic p_parent, String p_name, String p_description) {
        super(p_parent, p_name, p_description);
        m_details   = new Vector<T>();
    }

    public HawkDetailGrouping(HawkDetailGrouping<T> original, String p_name) {
        super(original.getParent(), p_name, original.getDescription());
        // The list is shared rather than copied, so add, remove or clear on either grouping
        // changes both.
        this.m_details = original.m_details;
    }

    //===========================================================
    //          HawkDetailBasic METHODS
    //===========================================================


    @Override
    public void applySelectionToAllChildren(boolean p_selectionState, int p_filter) {
        // When the filter admits nothing in this group, the selection of the whole subtree is left
        // as it was.
        if (!doesFilterApply(p_filter)) {
            return;
        }

        applySelectionToAllChildren(m_details, p_selectionState, p_filter);
    }

    @Override
    public void applySelectionToCheckedCounters(boolean p_selection) {
        applySelectionToCheckedCounters(m_details, p_selection);
    }

    @Override
    public boolean doesFilterApply(int p_filter) {
        return doesFilterApply(m_details, p_filter);
    }

    @Override
    public Object get(int p_index, int p_filter) {
        return get(m_details, p_index, p_filter);
    }

    @Override
    public Config saveState(int p_filter) {
        Config groupConfig  = super.saveState(p_filter);
        // A null base config means this node is excluded under the filter, so none of its children
        // are saved either.
        if (groupConfig == null) {
            return groupConfig;
        }
        groupConfig.setName(CONFIG_GROUP);
        Iterator<? extends HawkDetailBasic> iter = m_details.iterator();
        while (iter.hasNext()) {
            HawkDetailBasic detail  = iter.next();
            Config itemConfig       = detail.saveState(p_filter);
            if (itemConfig != null) {
                groupConfig.addChild(itemConfig);
            }
        }

        return groupConfig;
    }

    @Override
    public int getNumOfChildren(int p_filter) {
        return getNumOfChildren(m_details, p_filter);
    }

    @Override
    public int indexOf(Object p_child, int p_filter) {
        return indexOf(m_details, p_child, p_filter);
    }

    //===========================================================
    //          PUBLIC METHODS
    //===========================================================

    public void        add(T p_detail) {
        m_details.add(p_detail);
        // A full sort after every insert keeps the indexes used by get and indexOf in name order,
        // and equal names are allowed side by side.
        Collections.sort(m_details, s_comparer);
    }

    public void        clear() {
        m_details.clear();
    }

    public List<T> getChildren() {
        // Returns the live list, so callers who add to it directly skip the sorting that add
        // performs.
        return m_details;
    }

    @Override
    public String      getDetailTypeName() {
        return CONFIG_GROUP;
    }

    public T     getMatch(T p_testDetail) {
        Iterator<T> itr = m_details.iterator();

        while(itr.hasNext())
        {
            T tmpDetail = itr.next();

            // The first child in sorted order that accepts the test detail wins, and null is
            // returned when none does.
            if(tmpDetail.matches(p_testDetail))
                return tmpDetail;
        }

        return null;
    }

    @Override
    public boolean      matches(HawkDetailBasic other) {
        // Only another grouping can match, and the rest of the comparison is left to the
        // superclass.
        if (!(other instanceof HawkDetailGrouping)) {
            return false;
        }

        return (super.matches(other));
    }

    public boolean     removeChild(HawkDetailBasic child) {
        // Removal uses the list's equality test, and the remaining children keep their sorted
        // order.
        return m_details.remove(child);
    }

    public int         size() {
        return m_details.size();
    }

    @Override
    public String      toString() {
        return getName();
    }

    //===========================================================
    //          PROTECTED METHODS
    //===========================================================

    @Override
    protected void      setChildrenState(int p_state, int p_filter) {
        setState(m_details, p_state, p_filter);
    }


}

/*
 * Stores one Hawk method result in the flex tables. write fetches the "Hawk" type and the method
 * by name, flushes a new event stamped with the current time, and then walks the result. Composite
 * elements and non-index table columns extend a column path, and table index values extend a row
 * path that begins with the agent name. Each number found is stored as a double or long cell at
 * that column and row, while strings and nulls are skipped and other types are only logged. The
 * two path deques are shared across the recursion, and each push is undone in a finally block.
 */
package com.talnoro.ghviewer.plugins.hawk;

import COM.TIBCO.hawk.talon.CompositeData;
import COM.TIBCO.hawk.talon.DataElement;
import COM.TIBCO.hawk.talon.TabularData;

import com.talnoro.ghviewer.api.IDatasourceRaw;
import com.talnoro.ghviewer.plugins.flex.dao.Column;
import com.talnoro.ghviewer.plugins.flex.dao.DataFactory;
import com.talnoro.ghviewer.plugins.flex.dao.Event;
import com.talnoro.ghviewer.plugins.flex.dao.Method;
import com.talnoro.ghviewer.plugins.flex.dao.Row;
import com.talnoro.ghviewer.plugins.flex.dao.Type;
import com.talnoro.ghviewer.plugins.flex.datasource.FlexOnDataWriter;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkEvent;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedList;
import java.util.logging.Level;

class HawkFlexOnDataWriter implements FlexOnDataWriter {

    @Override // FlexOnDataWriter
    public void write(IDatasourceRaw data, Connection c, Long instanceId) throws Exception {
        final HawkEvent hawkEvent = (HawkEvent) data;

        final String methodString = X_getMethodName(hawkEvent);
        final String agent = X_getAgentName(hawkEvent);
        final Object dataObject = hawkEvent.getData().getData();

        // FINE to report on stats.
        HawkDatasource.LOG.log(Level.FINE, "["+agent+"]["+methodString+"]["+dataObject+"]");

        final Deque<String> col = new LinkedList<>();
        final Deque<String> row = new LinkedList<>();

        // Every row path begins with the agent name, so rows from different agents stay apart.
        row.addLast(agent);

        final Type type = Type.fetchType(c, HawkDatasource.FLEX_TYPE);
        final Method method = type.fetchMethod(c, methodString);

        // The event is created before any value is walked, so all cells of one result share one
        // timestamp, and the event exists even if the result holds no numbers.
        final Event evt = Event.flushEvent(c, System.currentTimeMillis(), instanceId);

        X_write(c, method, evt, dataObject, col, row);

    }

    /**
     * Dispatches on the runtime type of a value; composite and tabular data call back into this
     * method, so nesting of any depth ends in numbers or skipped leaves.
     */
    private void X_write(Connection c, Method method, Event event, Object object, Deque<String> col, Deque<String> row) {
        
        if (object instanceof CompositeData) {
            X_writeComposite(c, method, event, (CompositeData) object, col, row);
        }
        else if (object instanceof TabularData) {
            X_writeTabular(c, method, event, (TabularData) object, col, row);
        }
        else if (object instanceof Number) {
            X_writeNumber(c, method, event, (Number) object, col, row);
        }
        else if (object instanceof String || object == null) {
            // do nothing
        }
        else {
            HawkDatasource.LOG.log(Level.WARNING, "unknown type: "+object.getClass().getName());
        }
    }

    private void X_writeComposite(Connection c, Method method, Event event, CompositeData data, Deque<String> col, Deque<String> row) {
        // Each element name is on the column path only while its own subtree is written and is
        // removed afterwards, even if the recursion throws.
        for (DataElement element : data.getDataElements()) {
            try {
                col.addLast(element.getName());
                X_write(c, method, event, element.getValue(), col, row);
            }
            finally {
                col.removeLast();
            }
        }
    }

    /**
     * For a table with columns [Name, Used], index [Name] and a row ["C:", 42] under agent "a1",
     * "C:" is pushed to the row path and 42 is stored at column "Used", row "a1/C:".
     */
    private void X_writeTabular(Connection c, Method method, Event event, TabularData data, Deque<String> col, Deque<String> row) {
        Collection<Integer> indexes = X_getRowIndexes(data);
        
        for (Object[] values : data.getAllData()) {
            try {
                X_pushRows(row, indexes, values);

                // Columns used as indexes only feed the row path and are not written as values.
                for (int i = 0; i < values.length; i ++ ) {

                    // only do sub-column if the column isn't used for row.
                    if (!indexes.contains(i)) {
                        try {
                            col.addLast(data.getColumnNames()[i]);
                            X_write(c, method, event, values[i], col, row);
                        }
                        finally {
                            col.removeLast();
                        }
                    }
                }
            }
            finally {
                X_popRows(row, indexes);
            }
        }
    }

    private void X_writeNumber(Connection c, Method method, Event event, Number data, Deque<String> col, Deque<String> row) {
        final String colPath = X_getPath(col);
        final String rowPath = X_getPath(row);

        try {
            final Column fetchedCol = method.fetchColumn(c, colPath);
            final Row fetchedRow = fetchedCol.fetchRow(c, rowPath);

            // Double and Float keep their fractions; every other Number, such as Integer or Long,
            // goes through longValue.
            if (data instanceof Double || data instanceof Float) {
                DataFactory.flushDouble(c, fetchedRow, event, data.doubleValue());
            }
            else {
                DataFactory.flushLong(c, fetchedRow, event, data.longValue());
            }
        }
        catch (SQLException exception) {
            // A database error on one cell is logged and not rethrown, so the remaining values of
            // the result are still written.
            HawkDatasource.LOG.log(Level.SEVERE, null, exception);
        }
    }

    /**
     * Removes one entry for each index, the same number that X_pushRows added for the row.
     */
    private void X_popRows(Deque<String> row, Collection<Integer> indexes) {
        for (@SuppressWarnings("unused") int index : indexes) {
            row.removeLast();
        }
    }

    private void X_pushRows(Deque<String> row, Collection<Integer> indexes, Object[] values) {
        for (int index : indexes) {
            // String.valueOf turns a null index value into the text "null" instead of failing.
            row.addLast(String.valueOf(values[index]));
        }
    }
    
    /**
     * Positions come out in index-name order; a name that matches no column adds nothing, and
     * repeated column names add every matching position.
     */
    private Collection<Integer> X_getRowIndexes(TabularData data) {
        Collection<Integer> indexes = new ArrayList<Integer>(data.getIndexNames().length);

        for (String name : data.getIndexNames()) {

            for (int i = 0; i < data.getColumnNames().length; i++) {
                if (name.equals(data.getColumnNames()[i])) {
                    indexes.add(i);
                }
            }
        }

        return indexes;
    }

    /**
     * Joins segments with "/"; a segment that itself contains "/" is quoted with its inner quotes
     * doubled, so ["Stats", "CPU/Load"] gives Stats/"CPU/Load".
     */
    private String X_getPath(Deque<String> stack) {
        StringBuilder sb = new StringBuilder();

        for (String segment : stack) {
            if (sb.length() > 0) {
                sb.append("/");
            }
            
            if (segment.contains("/")) {
                sb.append('"');
                sb.append(segment.replace("\"", "\"\""));
                sb.append('"');
            } else {
                sb.append(segment);
            }
        }

        return sb.toString();
    }

    private String X_getAgentName(HawkEvent event) {
        return event.getData().getSource().getAgent().getName();
    }

    private String X_getMethodName(HawkEvent event) {
        return event.getMethod().getName();
    }

}

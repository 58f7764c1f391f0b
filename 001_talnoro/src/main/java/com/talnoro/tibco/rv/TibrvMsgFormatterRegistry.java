/*
 * Keeps one lazily built, three-entry list of formatters in a static field shared by every
 * registry instance, and picks an entry by position for each request. Index 0 is the default
 * formatter. Index 1 is the AE formatter, or a placeholder that always throws when the AE classes
 * cannot be loaded. Index 2 throws for any message. Every lookup method first calls
 * X_getFormatters, so the list and aeConfigured are set before any choice depends on them.
 */
package com.talnoro.tibco.rv;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.tibco.ae.rv.AETibrvMsgFormatter;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.throwable.GHException;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgField;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings("unchecked")
public class TibrvMsgFormatterRegistry {
    /**
     * Set once by X_getFormatters and then only read; the lookup methods depend on its order.
     */
    private static volatile List<TibrvMsgFormatter> formatters;
    /**
     * Becomes true only when the AETibrvMsgFormatter constructor returns without error.
     */
    private static boolean aeConfigured = false;
    
    /**
     * Get TibrvMsgFormatter given the formatterID
     */
    public TibrvMsgFormatter getTibrvMsgFormatter( String formatterID ) {
        List<TibrvMsgFormatter> formatters = X_getFormatters();
        // Only the prefix matters. For example, "rvDefault" gives index 0, "aeSchema" gives index
        // 1, and null or "xml" gives index 2, whose formatter throws when used.
        if( formatterID != null && formatterID.startsWith("rv")) {
            return formatters.get(0);
        } else if( formatterID != null && formatterID.startsWith("ae")) {
            return formatters.get(1);
        }
        return formatters.get(2);
    }
    
    /**
     * Get the TibrvMsgFormatter given an A3Message.
     */
    public TibrvMsgFormatter getFormatterForCompilingA3Message( A3Message msg ) {
        List<TibrvMsgFormatter> formatters = X_getFormatters();
        // Both branches need a non-null name, so a nameless message falls to index 2. For example,
        // "/tibco/x" gives the AE entry and "orders" gives the default.
        if( msg.getName() != null && !msg.getName().startsWith("/tibco") ) {
            return formatters.get(0);
        } else if( msg.getName() != null && msg.getName().startsWith("/tibco")) {
            return formatters.get(1);
        }
        return formatters.get(2);
    }
    
    /**
     * Get the TibrvMsgFormatter given a TibrvMsg
     */
    public TibrvMsgFormatter getFormatterForDecompilingTibrvMsg( TibrvMsg msg ) {
        List<TibrvMsgFormatter> formatters = X_getFormatters();
        
        TibrvMsgField fld = null;
        try {
            // A TibrvException leaves fld null, so the default formatter is chosen.
            fld = msg.getField("^pfmt^");
        } catch( TibrvException ex ) {
        }
        
        // AE is used only when the field exists and the AE classes loaded. Otherwise the result is
        // the default formatter, never index 2.
        if( fld != null && aeConfigured ) {
            return formatters.get(1);
        }
        return formatters.get(0);
    }
    
    private List<TibrvMsgFormatter> X_getFormatters() {
        // --write once -- code
        if( formatters != null ) {
            return formatters;
        }
        
        List<TibrvMsgFormatter> list = new ArrayList<TibrvMsgFormatter>();
        list.add(new DefaultTibrvMsgFormatter());
        
        try {
            list.add(new AETibrvMsgFormatter());
            aeConfigured = true;
        }
        catch (NoClassDefFoundError ex) {
            Logger.getLogger(getClass().getName()).log(Level.FINE, null, ex);
            list.add(new AeNotConfiguredMsgFormatter());
        }
        
        list.add(new UnknownTibrvMsgFormatter());
        // The field is assigned only after all three entries are added, so a reader that sees it
        // non-null gets the full list.
        formatters = list;
        return list;
    }
    
    /**
     * The formatter doesn't recognise the TibrvMsg.
     *
     */
    private static class UnknownTibrvMsgFormatter implements TibrvMsgFormatter {

        /**
         * Used at index 2: both directions throw, so an unmatched ID or a nameless message fails
         * when it is used, not when it is looked up.
         */
        public TibrvMsg compileMessage(A3Message msg) throws GHException {
            throw new GHException(GHMessages.TibrvMsgFormatterRegistry_unrecognisedTibrvMsgFormatException1);
        }

        public A3Message decompileMessage(TibrvMsg msg) throws GHException {
            throw new GHException(GHMessages.TibrvMsgFormatterRegistry_unrecognisedTibrvMsgFormatException2);
        }
    }
    
    /**
     * A simple formatter indicating that the AE libraries are needed.
     *
     */
    private static class AeNotConfiguredMsgFormatter implements TibrvMsgFormatter {

        /**
         * Sits at index 1 when the AE classes are missing; both directions report the same
         * aeNotAvailable message.
         */
        public TibrvMsg compileMessage(A3Message msg) throws GHException {
            throw new GHException(GHMessages.TibrvMsgFormatterRegistry_aeNotAvailable);
        }

        public A3Message decompileMessage(TibrvMsg msg) throws GHException {
            throw new GHException(GHMessages.TibrvMsgFormatterRegistry_aeNotAvailable);
        }
    }
}

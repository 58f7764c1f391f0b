/*
 * Holds a process-wide set of message ID strings behind static add and contains calls. The private
 * constructor prevents instances, and the class has no way to remove an entry.
 */
package com.talnoro.a3.tibco.ems;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public class EMSMessageIds {

    /**
     * Thread-safe set of known message IDs.
     */
    private static final Collection<String> messageIds = Collections.synchronizedCollection(new HashSet<String>());

    private EMSMessageIds() {
        //nothing to do
    }

    protected static void add( final String id ){
        messageIds.add(id);
    }

    protected static boolean contains( final String id ){
        return messageIds.contains(id);
    }

}

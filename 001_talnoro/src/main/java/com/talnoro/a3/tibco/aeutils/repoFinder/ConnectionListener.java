/*
 * Callback pair for being told when a connection is opened and when it is lost.
 */
package com.talnoro.a3.tibco.aeutils.repoFinder;

public interface ConnectionListener {
    public void onConnect();
    
    public void onDisconnet();
}

/*
 * Sink that accepts text messages one at a time for logging.
 */
package com.talnoro.a3.tibco.aeutils.repoFinder;

public interface RepositoryLogger {
    public void logMessage(String string);
}

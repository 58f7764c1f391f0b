/*
 * Checked exception thrown when TRA properties cannot yield a valid BW reporting setup.
 */
package com.talnoro.tibco.bw.reporting;

public class TRAConfigurationException extends Exception {
    public TRAConfigurationException(String message) { super(message); }
    public TRAConfigurationException(String message, Throwable cause) { super(message, cause); }
}
